/*
 * Shows a scrolling list of scheduled entries as cards, each with a localized service title, an
 * HTML instruction line, a clock time and a date taken from a due time in Unix seconds. Callers
 * feed pages of entries through update, which appends, and reset with clear. A scroll listener
 * attached at construction asks the OnLoadMoreListener for more once the last visible row is near
 * the end. Rows whose reference is "Vital" open a full-screen popup on tap. While the popup is up
 * the status bar is dimmed; any dismissal recolors it and forwards to the OnDismissListener.
 */
package com.quarivio.patientapp.Screens.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quarivio.patientapp.Network.ApiClient;
import com.quarivio.patientapp.Network.CGCallback;
import com.quarivio.patientapp.Network.Models;
import com.quarivio.patientapp.Network.Requests;
import com.quarivio.patientapp.Network.Responses;
import com.quarivio.patientapp.R;
import com.quarivio.patientapp.Screens.OnDismissListener;
import com.quarivio.patientapp.Screens.OnLoadMoreListener;
import com.quarivio.patientapp.Utilities.Constants;
import com.quarivio.patientapp.Utilities.RunTimeConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
    /**
     * Owned by the adapter: update copies elements in with addAll, and onBindViewHolder rewrites
     * service_name and instructions on these entries in place, so those changes persist across
     * rebinds.
     */
    private List<Models.ScheduleEntry> data;
    private Context context;
    /**
     * Holds the popup most recently opened by callPopup; its button listeners dismiss through this
     * field rather than through a local variable.
     */
    private PopupWindow popupWindow;
    private OnLoadMoreListener onLoadMoreListener;
    private OnDismissListener onDismissListener;
    private RecyclerView recyclerView;

    /**
     * Refreshed on every scroll event and read only inside that same listener.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * Distance from the end, in rows, that triggers loading. With 20 items, load more fires once
     * the last visible position reaches 15, since 20 <= 15 + 5.
     */
    private int visibleThreshold = 5;

    /**
     * Starts with an empty list. The given RecyclerView gets the scroll listener once, here, so it
     * must already have its LinearLayoutManager.
     */
    public RecyclerViewAdapter(Context context, int index, RecyclerView recyclerView) {
        this.context = context;
        data = new ArrayList<>();
        this.recyclerView = recyclerView;
        // Must run after recyclerView is assigned, because it reads the layout manager straight
        // away.
        setOnScrollListener();
    }


    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * Appends rather than replaces, so successive pages accumulate; notifyDataSetChanged rebinds
     * every row. A null list makes addAll throw NullPointerException.
     */
    public void update(List<Models.ScheduleEntry> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Empties the list so the next update starts a fresh set of pages.
     */
    public void clear() {
        this.data.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.schedual_item, parent, false);
        return new RecyclerViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewAdapter.ViewHolder holder, final int position) {
        // position indexes data directly, so it must be below getItemCount; binding always follows
        // the current list.
        final Models.ScheduleEntry obj = this.data.get(position);

        // Replaces known English service names with localized strings; names not listed pass
        // through unchanged. Because the result is written back, a later bind sees the translated
        // name, which stays unless it equals one of these keys. A null service_name throws here.
        if (obj.service_name.equalsIgnoreCase("Blood Pressure")) {
            obj.service_name = RunTimeConfig.currentContext.getResources().getString(R.string.BP);
        } else if (obj.service_name.equalsIgnoreCase("ECG")) {
            obj.service_name = RunTimeConfig.currentContext.getResources().getString(R.string.ECG);
        } else if (obj.service_name.equalsIgnoreCase("Ear Thermometer")) {
            obj.service_name = RunTimeConfig.currentContext.getResources().getString(R.string.Temp);
        } else if (obj.service_name.equalsIgnoreCase("Blood Glucose")) {
            obj.service_name = RunTimeConfig.currentContext.getResources().getString(R.string.BG);
        } else if (obj.service_name.equalsIgnoreCase("Urine Analyzer")) {
            obj.service_name = RunTimeConfig.currentContext.getResources().getString(R.string.UA);
        } else if (obj.service_name.equalsIgnoreCase("Pulse")) {
            obj.service_name = RunTimeConfig.currentContext.getResources().getString(R.string.Pulse);
        } else if (obj.service_name.equalsIgnoreCase("Oxygen Saturation")) {
            obj.service_name = RunTimeConfig.currentContext.getResources().getString(R.string.OS);
        } else if (obj.service_name.equalsIgnoreCase("Weight")) {
            obj.service_name = RunTimeConfig.currentContext.getResources().getString(R.string.W);
        } else if (obj.service_name.equalsIgnoreCase("Pulmonary Function")) {
            obj.service_name = RunTimeConfig.currentContext.getResources().getString(R.string.PF);
        }

        holder.notificationTitle.setText(obj.service_name);
        // Html.fromHtml turns the font tag into a blue span around the service name.
        String text = "Please take <font color='#3399FF'>" + obj.service_name + "</font> on time.";
        // The default is used only when the entry has no instructions, and it is stored back into
        // the entry.
        if (obj.instructions == null) {
            obj.instructions = text;
        }
        holder.notificationText.setText(Html.fromHtml(obj.instructions));
        // The due time is turned into text so getTime and getDate can check for "None" or empty
        // before parsing it as seconds.
        holder.notificationMessageTime.setText(getTime(String.valueOf(obj.due_time)));
        holder.notificationTime.setText(getDate(String.valueOf(obj.due_time)));


        // Compared case-insensitively; a null reference_name throws here.
        if (obj.reference_name.equalsIgnoreCase("Vital")) {
            // setImage sets no icon when the name matches none of its cases, so the icon view is
            // left as it was.
            setImage(holder, Constants.getVitalName(obj.service_name));
            holder.homeNotificationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // False gives the popup the "Take Reading" label and the "Vital" header.
                    callPopup(position, false);
                }
            });
        } else {
            holder.notificationIcon.setImageResource(R.drawable.notification_icon);
            // recycled views may still carry the vital popup listener
            holder.homeNotificationView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    /**
     * Looks up the card's child views once per inflated row, so binding only sets content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView notificationTitle;
        TextView notificationText;
        TextView notificationMessageTime;
        TextView notificationTime;
        ImageView notificationIcon;
        LinearLayout homeNotificationView;

        public ViewHolder(View v) {
            super(v);
            notificationTitle = v.findViewById(R.id.notification_title_text);
            notificationText = v.findViewById(R.id.notification_text);
            notificationMessageTime = v.findViewById(R.id.notification_message_time);
            notificationTime = v.findViewById(R.id.notification_date_and_time_text);
            notificationIcon = v.findViewById(R.id.notif_icon);
            homeNotificationView = v.findViewById(R.id.home_notification_view);
        }
    }

    /**
     * Builds a new popup on every call, inflated without a parent and sized to fill the screen.
     * Being focusable, it takes key and touch focus from the window beneath while shown.
     */
    private void callPopup(int position, boolean isMedication) {
        LayoutInflater layoutInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_layout, null);
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        popupWindow = new PopupWindow(popupView, width, height, true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        // dim the status bar while the popup is shown
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The cast requires the adapter's context to be an Activity; any other context throws
            // ClassCastException on Lollipop and later.
            Window window = ((Activity) context).getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#8C000000"));
        }

        ImageView closeButton = popupView.findViewById(R.id.close_button);
        Button takenButton = popupView.findViewById(R.id.taken_button);
        TextView detailText = popupView.findViewById(R.id.textViewDetail);
        TextView headerTitle = popupView.findViewById(R.id.textViewHeaderTitle);

        // For medication popups the button and header keep the texts from the layout.
        if (!isMedication) {
            takenButton.setText("Take Reading");
            headerTitle.setText("Vital");
        }

        // Both buttons end by dismissing, which runs the dismiss listener set below.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        takenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMedication) {

                }
                popupWindow.dismiss();
            }
        });

        // Runs on every dismissal path: either button, back, or a touch outside the focusable
        // popup. It restores the status bar color and then notifies the screen's listener, if any.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = ((Activity) context).getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor("#7a2124"));
                }
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
            }
        });
    }

    /**
     * Posts an observation for the entry's device and entry IDs carrying one Blood Glucose
     * measurement of 5.8. The call is asynchronous; success only logs the response and errors are
     * ignored.
     */
    private void addTestObservation(Models.ScheduleEntry se) {
        Requests.AddObservationRequest request = new Requests.AddObservationRequest(se.device_id, se.entry_id);
        request.measurements.add(new Requests.Measurement("Blood Glucose", 5.8f));

        final Call<Responses.GenericResponse> apiCall = ApiClient.sharedClient(context).apiService.AddObservation(request);
        apiCall.enqueue(new CGCallback<Responses.GenericResponse>() {
            @Override
            public void onSuccess(Responses.GenericResponse resp) {
                Log.d("TAG", String.valueOf(resp));

            }

            @Override
            public void onError(Throwable t) {

            }
        });
    }

    private void setOnScrollListener() {
        // Captured once; the view must already use a LinearLayoutManager or subclass. If none is
        // set, null is captured and the first scroll event throws.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView
                .addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // onScrolled fires for each scroll step and also with zero deltas after
                        // layout changes, so onLoadMore can be called many times while near the
                        // end, and the listener must tolerate repeats. With an empty list
                        // findLastVisibleItemPosition returns -1, and 0 <= -1 + 5 still requests
                        // more.
                        totalItemCount =
                                linearLayoutManager.getItemCount();
                        lastVisibleItem =
                                linearLayoutManager.findLastVisibleItemPosition();
                        // request more items when the end of the list is near
                        if (totalItemCount <=
                                (lastVisibleItem + visibleThreshold)) {
                            if (onLoadMoreListener != null) {
                                onLoadMoreListener.onLoadMore();
                            }
                        }
                    }

                });
    }

    /**
     * Matches the name case-insensitively against the same localized strings used for titles and
     * sets the first matching drawable; with no match nothing is set.
     */
    private void setImage(ViewHolder holder, String vitalName) {
        if (vitalName.equalsIgnoreCase(RunTimeConfig.currentContext.getResources().getString(R.string.BP))) {
            holder.notificationIcon.setImageResource(R.drawable.blood_pressure_icon);
        } else if (vitalName.equalsIgnoreCase(RunTimeConfig.currentContext.getResources().getString(R.string.Temp))) {
            holder.notificationIcon.setImageResource(R.drawable.temperature_icon);
        } else if (vitalName.equalsIgnoreCase(RunTimeConfig.currentContext.getResources().getString(R.string.OS))) {
            holder.notificationIcon.setImageResource(R.drawable.oxygen_saturation_icon);
        } else if (vitalName.equalsIgnoreCase(RunTimeConfig.currentContext.getResources().getString(R.string.PF))) {
            holder.notificationIcon.setImageResource(R.drawable.pulmonary_function_icon);
        } else if (vitalName.equalsIgnoreCase(RunTimeConfig.currentContext.getResources().getString(R.string.Pulse))) {
            holder.notificationIcon.setImageResource(R.drawable.pulse_icon);
        } else if (vitalName.equalsIgnoreCase(RunTimeConfig.currentContext.getResources().getString(R.string.W))) {
            holder.notificationIcon.setImageResource(R.drawable.weight_scale_icon);
        } else if (vitalName.equalsIgnoreCase(RunTimeConfig.currentContext.getResources().getString(R.string.BG))) {
            holder.notificationIcon.setImageResource(R.drawable.gluco_icon);
        } else if (vitalName.equalsIgnoreCase(RunTimeConfig.currentContext.getResources().getString(R.string.ECG))) {
            holder.notificationIcon.setImageResource(R.drawable.ekg_icon);
        } else if (vitalName.equalsIgnoreCase(RunTimeConfig.currentContext.getResources().getString(R.string.UA))) {
            holder.notificationIcon.setImageResource(R.drawable.urine);
        }
    }



    /**
     * Treats the text as Unix seconds and scales to milliseconds; "None" or empty gives an empty
     * string, and any other non-numeric text throws NumberFormatException. Formats in the default
     * time zone and locale, so "0" gives 01 Jan 1970 in UTC.
     */
    protected String getDate(String timestamp) {
        String newDateTime = "";
        if (!timestamp.equals("None") && !timestamp.equals("")) {
            long milliseconds = Long.parseLong(timestamp) * 1000L;
            Date dateTime = new Date(milliseconds);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy");
            newDateTime = simpleDateFormat.format(dateTime);
        }
        return newDateTime;
    }

    /**
     * Same input rules as getDate, formatted on a 12-hour clock with an AM/PM marker; "3600" gives
     * 01:00 AM in UTC.
     */
    protected String getTime(String timestamp) {

        String newDateTime = "";
        if (!timestamp.equals("None") && !timestamp.equals("")) {
            long milliseconds = Long.parseLong(timestamp) * 1000L;
            Date dateTime = new Date(milliseconds);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm aaa");
            newDateTime = simpleDateFormat.format(dateTime);
        }
        return newDateTime;

    }
}
