/*
 * Shows one measured service for a patient either as a paged ECG trace in a GraphView or as a
 * date-range history in a LineChart with optional threshold lines. onCreate takes the service name
 * from the GraphConfig arguments, and onCreateView builds the views and asks the ControlsInterface
 * listener to load data: by page offset for "ECG", otherwise by the FromDate..ToDate range. The
 * listener answers with AppendECGGraphData, AppendGraphData or showErrorMessage, each of which
 * hides the progress bar and picks which views are visible. The Normal, Warning and Critical
 * toggles add or remove LimitLines that AppendGraphData creates, so they depend on a non-ECG load
 * having completed. The paging buttons and the Set button call the listener again with the updated
 * offset or range.
 */
package com.quarivio.patientapp.Screens.Graph;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.quarivio.patientapp.Controls.ControlsInterface;
import com.quarivio.patientapp.Network.Models;
import com.quarivio.patientapp.R;
import com.quarivio.patientapp.Utilities.Preferences;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class GraphFragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle key under which newInstance(GraphConfig) stores the config and onCreate reads it
     * back.
     */
    private static final String ARG_GRAPH_CONFIG = "graphConfig";
    GraphView graph;
    EditText fromDate;
    EditText toDate;
    CalendarView calendarView;
    ToggleButton graphValues;
    YAxis leftAxis;
    TextView errorMessage;
    /**
     * Chart data built by AppendGraphData; the graphValues toggle changes its value labels, so
     * that toggle needs a completed non-ECG load.
     */
    LineData data;
    Models.GraphDataSetArray graphDataSetArray;
    ToggleButton Normal, Warning, Critical;
    private SimpleDateFormat dateFormatter;
    long time;
    Button btnSet;
    /**
     * End of the selected range in seconds since the epoch, as shown by the multiplication by 1000
     * before it is given to Calendar. It is set to the end of today in onCreateView and replaced
     * by the to-date picker.
     */
    long ToDate;
    GraphConfig mGraphConfig;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    ProgressBar progressbar;
    LimitLine normalMaxLimit;
    LimitLine normalMinLimit;
    LimitLine warningMaxLimit;
    LimitLine warningMinLimit;
    LimitLine criticalMaxLimit;
    LimitLine criticalMinLimit;
    LinearLayout linearLayout;
    Button btnCur;
    Button btnPrv;
    Button btnNxt;
    RelativeLayout relativeLayoutGraph;
    TextView lblDisease;
    TextView lblTime;
    /**
     * The service of this instance's GraphConfig, set in onCreate from the arguments that
     * newInstance(GraphConfig) gives. onCreateView calls equals on it.
     */
    public String graphMessage;
    private ControlsInterface mListener;
    /**
     * ECG page offset sent to loadData. Current resets it to 0, Previous adds 2 and Next subtracts
     * 2, so a value of 4 is two Previous presses from the start.
     */
    public int offset = 0;
    LimitLine diastolicNormalMaxLimit;
    LimitLine diastolicNormalMinLimit;
    LimitLine diastolicWarningMaxLimit;
    LimitLine diastolicWarningMinLimit;
    LimitLine diastolicCriticalMaxLimit;
    LimitLine diastolicCriticalMinLimit;
    /**
     * Y-axis bounds picked per display name in AppendGraphData; unchecking Critical restores the
     * axis to these.
     */
    Float min;
    Float max;
    String modetext;
    /**
     * Start of the range in seconds since the epoch; this initial value fills the from-date field
     * before any date is picked.
     */
    long FromDate = 1483228800;
    /**
     * Set once ECG data has been shown. Afterwards showErrorMessage keeps Next visible while
     * offset is above 0, so an empty or failed page can still be left with Next.
     */
    Boolean ecgShown = false;
    /**
     * LineChart used for every service except "ECG", which is drawn in graph instead.
     */
    private LineChart mChart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, as with newInstance(), mGraphConfig and graphMessage stay null.
        if (getArguments() != null) {
            mGraphConfig = getArguments().getParcelable(ARG_GRAPH_CONFIG);
            graphMessage = mGraphConfig.service;

        }
    }

    /**
     * Creates the fragment without a GraphConfig, so graphMessage is not set by onCreate.
     */
    public static GraphFragment newInstance() {

        return new GraphFragment();
    }

    /**
     * Stores the config in the fragment arguments, which the framework keeps when it recreates the
     * fragment, so onCreate can read it again.
     */
    public static GraphFragment newInstance(GraphConfig graphConfig) {
        GraphFragment fragment = new GraphFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_GRAPH_CONFIG, graphConfig);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * onCreateView calls loadData on this listener, so it has to be set before the fragment's view
     * is created.
     */
    public void setGraphTableInterface(ControlsInterface listner) {
        this.mListener = listner;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_graph, container, false);
        // Formats the two range fields, for example day 5 of month index 2 in a given year as "05
        // Mar, 2017"-style text with the US month names.
        dateFormatter = new SimpleDateFormat("dd MMM, yyyy", Locale.US);
        btnSet = (Button) view.findViewById(R.id.btnSet);
        errorMessage = (TextView) view.findViewById(R.id.errorMessage);
        graph = (GraphView) view.findViewById(R.id.graph);
        fromDate = (EditText) view.findViewById(R.id.fromDate);
        toDate = (EditText) view.findViewById(R.id.toDate);
        calendarView = (CalendarView) view.findViewById(R.id.calendarView);
        graphValues = (ToggleButton) view.findViewById(R.id.graphValues);
        Normal = (ToggleButton) view.findViewById(R.id.Normal);
        Warning = (ToggleButton) view.findViewById(R.id.Warning);
        Critical = (ToggleButton) view.findViewById(R.id.Critical);
        progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
        linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
        relativeLayoutGraph = (RelativeLayout) view.findViewById(R.id.relativeLayoutGraph);
        btnPrv = (Button) view.findViewById(R.id.btnPrevious);
        btnNxt = (Button) view.findViewById(R.id.btnNext);
        btnCur = (Button) view.findViewById(R.id.btnCurrent);
        lblDisease = (TextView) view.findViewById(R.id.lblDisease);
        lblTime = (TextView) view.findViewById(R.id.lblTime);
        mChart = (LineChart) view.findViewById(R.id.chart1);


        // Chart interaction: dragging and both-axis scaling are enabled here, but AppendGraphData
        // turns Y scaling off again once data is set.
        mChart.getDescription().setEnabled(false);
        mChart.setTouchEnabled(true);
        mChart.setDragDecelerationFrictionCoef(.9f);
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setScaleYEnabled(true);
        mChart.setDrawGridBackground(false);
        mChart.setHighlightPerDragEnabled(true);
        mChart.setDrawGridBackground(false);

        // Marker shown when a point is highlighted; it needs the chart reference to position
        // itself.
        MyMarkerView mv = new MyMarkerView(getActivity(), R.layout.custom_marker_view);
        mv.setChartView(mChart);
        mChart.setMarker(mv);

// set an alternative background color
        mChart.setBackgroundColor(Color.WHITE);
        // Zero offsets let the plotted area fill the whole view; the axes draw their labels inside
        // the chart to match.
        mChart.setViewPortOffsets(0f, 0f, 0f, 0f);
        btnSet.setOnClickListener(GraphFragment.this);
        btnPrv.setOnClickListener(GraphFragment.this);
        btnCur.setOnClickListener(GraphFragment.this);
        btnNxt.setOnClickListener(GraphFragment.this);
        // On, off and current text are set to the same string so each toggle keeps one label
        // whatever its state.
        Normal.setTextOn(getResources().getString(R.string.Normal));
        Normal.setTextOff(getResources().getString(R.string.Normal));
        Normal.setText(getResources().getString(R.string.Normal));
        Warning.setText(getResources().getString(R.string.Warning));
        Warning.setTextOn(getResources().getString(R.string.Warning));
        Warning.setTextOff(getResources().getString(R.string.Warning));
        Critical.setText(getResources().getString(R.string.Critical));
        Critical.setTextOff(getResources().getString(R.string.Critical));
        Critical.setTextOn(getResources().getString(R.string.Critical));
        graphValues.setText(getResources().getString(R.string.Values));
        graphValues.setTextOn(getResources().getString(R.string.Values));
        graphValues.setTextOff(getResources().getString(R.string.Values));


        fromDate.setOnClickListener(this);
        toDate.setOnClickListener(this);
        graphValues.setOnClickListener(this);
        Normal.setOnClickListener(GraphFragment.this);
        Warning.setOnClickListener(GraphFragment.this);
        Critical.setOnClickListener(GraphFragment.this);


        // Initial range runs from FromDate to the end of today. Both values are seconds, so they
        // are multiplied by 1000 for Calendar, which works in milliseconds.
        Date date = new Date();
        ToDate = Preferences.endOfDay(date);
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(ToDate*1000L);
        toDate.setText(dateFormatter.format(cal.getTime()));
        cal.setTimeInMillis(FromDate*1000L);
        fromDate.setText(dateFormatter.format(cal.getTime()));

        // Creates the two date dialogs; onClick shows them, so this has to run before the fields
        // can be tapped.
        setDateTimeField();
        // With no input type, no keyboard opens and the dates can change only through the picker
        // dialogs.
        fromDate.setInputType(InputType.TYPE_NULL);
        toDate.setInputType(InputType.TYPE_NULL);
        modetext = btnSet.getText().toString();
        // ECG is paged by offset rather than by date, so the date-range controls are hidden and
        // the offset overload of loadData is used.
        if (graphMessage.equals("ECG")) {
            view.findViewById(R.id.dateRange).setVisibility(View.GONE);
            mListener.loadData(GraphFragment.this, offset, graphMessage);
        } else {
            mListener.loadData(GraphFragment.this, FromDate, ToDate, graphMessage);
        }

        return view;

    }

    @Override
    public void onClick(View v) {
        // Dispatches every click registered in onCreateView by view id.
        switch (v.getId()) {
            case R.id.fromDate:
                fromDatePickerDialog.show();
                break;
            case R.id.toDate:
                toDatePickerDialog.show();
                break;
            case R.id.btnSet:
                // Reloads with the current FromDate and ToDate. Picking a date only updates these
                // fields, so the chart changes only after Set is pressed.
                if (!TextUtils.isEmpty(fromDate.getText()) &&
                        !TextUtils.isEmpty(toDate.getText())) {
                    mListener.loadData(GraphFragment.this, FromDate, ToDate, graphMessage);
                } else {
                    Toast.makeText(getActivity(), "Please select the time", Toast.LENGTH_SHORT).show();

                }
                break;

            // Shows the progress bar before paging; it stays visible until the listener calls
            // AppendECGGraphData or showErrorMessage, both of which hide it.
            case R.id.btnPrevious:
                progressbar.setVisibility(View.VISIBLE);
                offset = offset + 2;
                mListener.loadData(GraphFragment.this, offset, graphMessage);
                break;

            case R.id.btnCurrent:
                progressbar.setVisibility(View.VISIBLE);
                offset = 0;
                mListener.loadData(GraphFragment.this, offset, graphMessage);
                break;

            case R.id.btnNext:
                progressbar.setVisibility(View.VISIBLE);
                // Next is shown only while offset is above 0, so from offset 2 this leads back to
                // page 0.
                offset = offset - 2;
                mListener.loadData(GraphFragment.this, offset, graphMessage);
                break;

            // Toggles drawing of each point's value on the current LineData; the colour and size
            // are set again on both paths.
            case R.id.graphValues:
                if (graphValues.isChecked()) {
                    mChart.invalidate();
                    data.setValueTextColor(Color.RED);
                    data.setValueTextSize(9f);
                    data.setDrawValues(true);
                } else {
                    mChart.invalidate();
                    data.setValueTextColor(Color.RED);
                    data.setValueTextSize(9f);
                    data.setDrawValues(false);
                }
                break;

            // The limit lines and leftAxis exist only after AppendGraphData has run, so the
            // threshold toggles depend on data having loaded first. The four diastolic lines are
            // created and added only for Blood Pressure.
            case R.id.Normal:
                if (Normal.isChecked()) {
                    if (graphMessage.equalsIgnoreCase("Blood Pressure"))
                    {
                        normalMaxLimit.setLineWidth(2f);
                        normalMaxLimit.enableDashedLine(8f, 2f, 0f);
                        normalMaxLimit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                        normalMaxLimit.setLineColor(Color.rgb(135,206,235));
                        normalMaxLimit.setTextSize(8f);
                        leftAxis.addLimitLine(normalMaxLimit);
                        normalMinLimit.setLineWidth(2f);
                        normalMinLimit.setLineColor(Color.rgb(135,206,235));
                        normalMinLimit.enableDashedLine(8f, 2f, 0f);
                        normalMinLimit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                        normalMinLimit.setTextSize(8f);
                        leftAxis.addLimitLine(normalMinLimit);
                        diastolicNormalMaxLimit.setLineWidth(2f);
                        diastolicNormalMaxLimit.enableDashedLine(8f, 2f, 0f);
                        diastolicNormalMaxLimit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                        diastolicNormalMaxLimit.setLineColor(Color.rgb(135,206,235));
                        diastolicNormalMaxLimit.setTextSize(8f);
                        leftAxis.addLimitLine(diastolicNormalMaxLimit);
                        diastolicNormalMinLimit.setLineWidth(2f);
                        diastolicNormalMinLimit.setLineColor(Color.rgb(135,206,235));
                        diastolicNormalMinLimit.enableDashedLine(8f, 2f, 0f);
                        diastolicNormalMinLimit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                        diastolicNormalMinLimit.setTextSize(8f);
                        leftAxis.addLimitLine(diastolicNormalMinLimit);
                        mChart.invalidate();

                    }else{
                        normalMaxLimit.setLineWidth(2f);
                        normalMaxLimit.enableDashedLine(8f, 2f, 0f);
                        normalMaxLimit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                        normalMaxLimit.setLineColor(Color.rgb(135,206,235));
                        normalMaxLimit.setTextSize(8f);
                        leftAxis.addLimitLine(normalMaxLimit);
                        normalMinLimit.setLineWidth(2f);
                        normalMinLimit.setLineColor(Color.rgb(135,206,235));
                        normalMinLimit.enableDashedLine(8f, 2f, 0f);
                        normalMinLimit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                        normalMinLimit.setTextSize(8f);
                        leftAxis.addLimitLine(normalMinLimit);
                        mChart.invalidate();
                    }


                } else {
                    leftAxis.removeLimitLine(normalMaxLimit);
                    leftAxis.removeLimitLine(normalMinLimit);
                    leftAxis.removeLimitLine(diastolicNormalMaxLimit);
                    leftAxis.removeLimitLine(diastolicNormalMinLimit);
                    mChart.invalidate();
                }
                break;
            // Same pattern as Normal, with orange lines; the diastolic pair is added only for
            // Blood Pressure.
            case R.id.Warning:
                if (Warning.isChecked()) {
                    if (graphMessage.equalsIgnoreCase("Blood Pressure"))
                    {
                        warningMaxLimit.setLineWidth(2f);
                        warningMaxLimit.enableDashedLine(8f, 2f, 0f);
                        warningMaxLimit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                        warningMaxLimit.setLineColor(Color.rgb(255,165,0));
                        warningMaxLimit.setTextSize(8f);
                        leftAxis.addLimitLine(warningMaxLimit);
                        warningMinLimit.setLineWidth(2f);
                        warningMinLimit.setLineColor(Color.rgb(255,165,0));
                        warningMinLimit.enableDashedLine(8f, 2f, 0f);
                        warningMinLimit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                        warningMinLimit.setTextSize(8f);
                        leftAxis.addLimitLine(warningMinLimit);
                        diastolicWarningMaxLimit.setLineWidth(2f);
                        diastolicWarningMaxLimit.enableDashedLine(8f, 2f, 0f);
                        diastolicWarningMaxLimit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                        diastolicWarningMaxLimit.setLineColor(Color.rgb(255,165,0));
                        diastolicWarningMaxLimit.setTextSize(8f);
                        leftAxis.addLimitLine(diastolicWarningMaxLimit);
                        diastolicWarningMinLimit.setLineWidth(2f);
                        diastolicWarningMinLimit.setLineColor(Color.rgb(255,165,0));
                        diastolicWarningMinLimit.enableDashedLine(8f, 2f, 0f);
                        diastolicWarningMinLimit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                        diastolicWarningMinLimit.setTextSize(8f);
                        leftAxis.addLimitLine(diastolicWarningMinLimit);
                        mChart.invalidate();
                    }else
                    {
                        warningMaxLimit.setLineWidth(2f);
                        warningMaxLimit.enableDashedLine(8f, 2f, 0f);
                        warningMaxLimit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                        warningMaxLimit.setLineColor(Color.rgb(255,165,0));
                        warningMaxLimit.setTextSize(8f);
                        leftAxis.addLimitLine(warningMaxLimit);
                        warningMinLimit.setLineWidth(2f);
                        warningMinLimit.setLineColor(Color.rgb(255,165,0));
                        warningMinLimit.enableDashedLine(8f, 2f, 0f);
                        warningMinLimit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                        warningMinLimit.setTextSize(8f);

                        leftAxis.addLimitLine(warningMinLimit);
                        mChart.invalidate();

                    }

                } else {
                    leftAxis.removeLimitLine(warningMaxLimit);
                    leftAxis.removeLimitLine(warningMinLimit);
                    leftAxis.removeLimitLine(diastolicWarningMaxLimit);
                    leftAxis.removeLimitLine(diastolicWarningMinLimit);
                    mChart.invalidate();

                }
                break;
            // Unlike Normal and Warning, no line colour is set here. fitScreen resets any zoom so
            // the added lines come into view.
            case R.id.Critical:
                if (Critical.isChecked()) {
                    if (graphMessage.equalsIgnoreCase("Blood Pressure")) {
                        criticalMaxLimit.setLineWidth(2f);
                        criticalMaxLimit.enableDashedLine(8f, 2f, 0f);
                        criticalMaxLimit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                        criticalMaxLimit.setTextSize(8f);
                        leftAxis.addLimitLine(criticalMaxLimit);
                        criticalMinLimit.setLineWidth(2f);
                        criticalMinLimit.enableDashedLine(8f, 2f, 0f);
                        criticalMinLimit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                        criticalMinLimit.setTextSize(8f);
                        leftAxis.addLimitLine(criticalMinLimit);
                        diastolicCriticalMaxLimit.setLineWidth(2f);
                        diastolicCriticalMaxLimit.enableDashedLine(8f, 2f, 0f);
                        diastolicCriticalMaxLimit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                        diastolicCriticalMaxLimit.setTextSize(8f);
                        leftAxis.addLimitLine(diastolicCriticalMaxLimit);
                        diastolicCriticalMinLimit.setLineWidth(2f);
                        diastolicCriticalMinLimit.enableDashedLine(8f, 2f, 0f);
                        diastolicCriticalMinLimit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                        diastolicCriticalMinLimit.setTextSize(8f);
                        leftAxis.addLimitLine(diastolicCriticalMinLimit);
                        mChart.invalidate();
                        mChart.fitScreen();
                    }else{
                    criticalMaxLimit.setLineWidth(2f);
                    criticalMaxLimit.enableDashedLine(8f, 2f, 0f);
                    criticalMaxLimit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                    criticalMaxLimit.setTextSize(8f);
                    leftAxis.addLimitLine(criticalMaxLimit);
                    criticalMinLimit.setLineWidth(2f);
                    criticalMinLimit.enableDashedLine(8f, 2f, 0f);
                    criticalMinLimit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                    criticalMinLimit.setTextSize(8f);
                    leftAxis.addLimitLine(criticalMinLimit);
                    mChart.invalidate();
                    mChart.fitScreen();
                    }
                } else {
                    // Besides removing the lines, this restores the axis bounds to the min and max
                    // chosen in AppendGraphData and resets the zoom.
                    leftAxis.removeLimitLine(criticalMaxLimit);
                    leftAxis.removeLimitLine(criticalMinLimit);
                    leftAxis.removeLimitLine(diastolicCriticalMaxLimit);
                    leftAxis.removeLimitLine(diastolicCriticalMinLimit);

                    leftAxis.setAxisMaximum(max);
                    leftAxis.setAxisMinimum(min);
                    mChart.fitScreen();
                    mChart.invalidate();
                }
                break;

            default:


        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);


    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Replaces every chart view with the message and hides Previous. Next stays visible only if
     * ECG data was shown earlier (ecgShown) and offset is above 0.
     */
    public void showErrorMessage(String message) {
        // Paging back past the last page is impossible from here because Previous is hidden until
        // data arrives again.
        btnPrv.setVisibility(View.GONE);
        if(ecgShown && offset > 0){
            btnNxt.setVisibility(View.VISIBLE);   
        }
        else{
            btnNxt.setVisibility(View.GONE);
        }
        // Hides the progress bar started by a paging click or the initial load.
        progressbar.setVisibility(View.GONE);
        errorMessage.setVisibility(View.VISIBLE);
        errorMessage.setText(message);
        graph.setVisibility(View.GONE);
        relativeLayoutGraph.setVisibility(View.GONE);
        lblTime.setVisibility(View.GONE);
        lblDisease.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
    }

    /**
     * Converts seconds to a "dd MMM yyyy" string. The value is multiplied by 1000 because Date
     * takes milliseconds, so 86400 becomes 86400000 ms, one day after the epoch; the default
     * locale and time zone are used.
     */
    private String TimestampToDate(long time) {
        Date date = new Date(time * 1000);
        DateFormat format = new SimpleDateFormat("dd MMM yyyy");
        return format.format(date);
    }

    /**
     * Shows one ECG page: marks ecgShown, switches the ECG views on and draws the given series,
     * with the display name and the page's timestamp, given in seconds, as labels.
     */
    public void AppendECGGraphData(LineGraphSeries<DataPoint> DataPoints, String displayname,
                                   Long time) {
        ecgShown = true;
        errorMessage.setVisibility(View.GONE);
        progressbar.setVisibility(View.GONE);
        lblTime.setVisibility(View.VISIBLE);
        lblDisease.setVisibility(View.VISIBLE);
        relativeLayoutGraph.setVisibility(View.VISIBLE);
        // Next appears only above offset 0, so paging forward stops at page 0.
        if (offset > 0) {
            btnNxt.setVisibility(View.VISIBLE);
        } else {
            btnNxt.setVisibility(View.GONE);
        }
        btnPrv.setVisibility(View.VISIBLE);
        btnCur.setVisibility(View.VISIBLE);
        graph.setVisibility(View.VISIBLE);
        lblDisease.setText(displayname);
        lblTime.setText(TimestampToDate(time));
        // Clears the previous page's series so only the current page is drawn.
        graph.removeAllSeries();
        // Fixed window of -4 to 4 on Y and 1 to 1000 on X, with axis labels hidden; setScalable
        // lets the user zoom and scroll within the trace.
        graph.getViewport().setYAxisBoundsManual(true);
        graph.getViewport().setMinY(-4d);
        graph.getViewport().setMaxY(4d);
        graph.getGridLabelRenderer().setHorizontalLabelsVisible(false);
        graph.getGridLabelRenderer().setVerticalLabelsVisible(false);
        graph.getViewport().setXAxisBoundsManual(true);
        graph.getViewport().setMinX(1d);
        graph.getViewport().setMaxX(1000d);
        graph.getViewport().setScalable(true); // activate horizontal zooming and scrolling
        graph.addSeries(DataPoints);
    }

    /**
     * Draws a non-ECG service on the LineChart. The Y range is fixed per display name, compared
     * case-insensitively, with 30 to 170 for any name not listed. graphDataSetArray.data must hold
     * an entry at index 0, and for Blood Pressure also at index 1. Index 0 feeds the systolic
     * lines and index 1 the diastolic lines.
     */
    public void AppendGraphData(final Models.GraphDataSetArray graphDataSetArray, ArrayList<ILineDataSet> lineDataSets,
                                String displayname) {
        // Kept in a field so the loaded thresholds remain reachable after this call returns.
        this.graphDataSetArray = graphDataSetArray;

        // Names are matched ignoring case, so "ear thermometer" gets 30 to 40 and any unlisted
        // name, for example "Glucose", gets 30 to 170.
        if (displayname.equalsIgnoreCase("CBC")) {
            min = 4f;
            max = 350f;
        } else if (displayname.equalsIgnoreCase("Ear Thermometer")) {
            min = 30f;
            max = 40f;
        } else if (displayname.equalsIgnoreCase("Blood Pressure")) {
            min = 30f;
            max = 300f;
        } else if (displayname.equalsIgnoreCase("Spirometer")) {
            min = 0f;
            max = 15f;
        }else {
            min = 30f;
            max = 170f;
        }

        // create a data object with the datasets
        data = new LineData(lineDataSets);




        // Point values start hidden; the graphValues toggle turns them on through the same data
        // object.
        data.setValueTextColor(Color.RED);
        data.setValueTextSize(9f);

        data.setDrawValues(false);


        mChart.setData(data);
        mChart.invalidate();
        // Disabling Y scaling keeps the axis at the fixed min and max set below.
        mChart.setScaleYEnabled(false);
// get the legend (only possible after setting data)
        mChart.getLegend().setEnabled(false);


        // Limit lines are rebuilt on every call. They reach the axis only through the Normal,
        // Warning or Critical toggles, applied again at the end for those still checked.
        if (displayname.equalsIgnoreCase("Blood Pressure")) {

            // Blood Pressure thresholds come from two entries: index 0 for the systolic lines,
            // index 1 for the diastolic lines.
            normalMaxLimit = new LimitLine(graphDataSetArray.data.get(0).normal_high_value.floatValue(), "Systolic Normal Max");
            normalMinLimit = new LimitLine(graphDataSetArray.data.get(0).normal_low_value.floatValue(), "Systolic Normal Min");
            warningMaxLimit = new LimitLine(graphDataSetArray.data.get(0).warn_high_value.floatValue(), "Systolic Warning Max");
            warningMinLimit = new LimitLine(graphDataSetArray.data.get(0).warn_low_value.floatValue(), "Systolic Warning Min");
            criticalMaxLimit = new LimitLine(graphDataSetArray.data.get(0).alert_high_value.floatValue(), "Systolic Critical Max");
            criticalMinLimit = new LimitLine(graphDataSetArray.data.get(0).alert_low_value.floatValue(), "Systolic Critical Min");
            diastolicNormalMaxLimit = new LimitLine(graphDataSetArray.data.get(1).normal_high_value.floatValue(), "Diastolic Normal Max");
            diastolicNormalMinLimit = new LimitLine(graphDataSetArray.data.get(1).normal_low_value.floatValue(), "Diastolic Normal Min");
            diastolicWarningMaxLimit = new LimitLine(graphDataSetArray.data.get(1).warn_high_value.floatValue(), "Diastolic Warning Max");
            diastolicWarningMinLimit = new LimitLine(graphDataSetArray.data.get(1).warn_low_value.floatValue(), "Diastolic Warning Min");
            diastolicCriticalMaxLimit = new LimitLine(graphDataSetArray.data.get(1).alert_high_value.floatValue(), "Diastolic Critical Max");
            diastolicCriticalMinLimit = new LimitLine(graphDataSetArray.data.get(1).alert_low_value.floatValue(), "Diastolic Critical Min");

        }else{
            // Other services use only the thresholds of entry 0; the diastolic fields keep
            // whatever they held before.
            normalMaxLimit = new LimitLine(graphDataSetArray.data.get(0).normal_high_value.floatValue(), "Normal Max");
            normalMinLimit = new LimitLine(graphDataSetArray.data.get(0).normal_low_value.floatValue(), "Normal Min");
            warningMaxLimit = new LimitLine(graphDataSetArray.data.get(0).warn_high_value.floatValue(), "Warning Max");
            warningMinLimit = new LimitLine(graphDataSetArray.data.get(0).warn_low_value.floatValue(), "Warning Min");
            criticalMaxLimit = new LimitLine(graphDataSetArray.data.get(0).alert_high_value.floatValue(), "Critical Max");
            criticalMinLimit = new LimitLine(graphDataSetArray.data.get(0).alert_low_value.floatValue(), "Critical Min");

        }



        // X values are read as milliseconds since the epoch and labelled "dd MMM" in the default
        // time zone; granularity 1 stops repeated labels between whole values.
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.TOP_INSIDE);
        xAxis.setTextSize(10f);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(true);
        xAxis.setTextColor(Color.rgb(255, 192, 56));
        xAxis.setCenterAxisLabels(true);
        xAxis.setGranularity(1f);

        xAxis.setValueFormatter(new IAxisValueFormatter() {

            private SimpleDateFormat mFormat = new SimpleDateFormat("dd MMM");

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return mFormat.format(new Date((long) value));
            }
        });

        // Stored in a field because the threshold toggles add and remove lines on this axis.
        leftAxis = mChart.getAxisLeft();
        // The lines of an earlier load are dropped; the toggles still checked add the new ones below.
        leftAxis.removeAllLimitLines();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftAxis.setTextColor(ColorTemplate.getHoloBlue());
        leftAxis.setDrawGridLines(true);
        leftAxis.setGranularityEnabled(true);
        // Bounds come from the name-based selection above, for example 30 to 300 for Blood
        // Pressure.
        leftAxis.setAxisMinimum(min);
        leftAxis.setAxisMaximum(max);
        leftAxis.setYOffset(-9f);


        leftAxis.setTextColor(Color.rgb(0, 192, 56));

        YAxis rightAxis = mChart.getAxisRight();
        // Only the left axis is used; the right one is switched off so no second scale is drawn.
        rightAxis.setEnabled(false);

        // Clears the loading and error state and shows the chart container.
        progressbar.setVisibility(View.GONE);
        errorMessage.setVisibility(View.GONE);
        linearLayout.setVisibility(View.VISIBLE);
        if (Normal.isChecked()) onClick(Normal);
        if (Warning.isChecked()) onClick(Warning);
        if (Critical.isChecked()) onClick(Critical);
    }


    /**
     * Builds both date dialogs opening on today's date. Picking a date updates the field text and
     * FromDate or ToDate, but nothing reloads until Set is pressed.
     */
    private void setDateTimeField() {
        fromDate.setOnClickListener(this);
        fromDate.setOnClickListener(this);

        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months start at 0 like Calendar's, so month index 2 is passed
                // straight through and shown as "Mar".
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                // Stores the seconds value that Preferences.CustomStart returns for the picked
                // day; the text field shows the same day formatted.
                FromDate = Preferences.CustomStart(year, monthOfYear, dayOfMonth);
                fromDate.setText(dateFormatter.format(newDate.getTime()));

            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        toDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                // Stores the seconds value that Preferences.CustomEnd returns for the picked day,
                // which btnSet then sends as the range end.
                ToDate = Preferences.CustomEnd(year, monthOfYear, dayOfMonth);
                toDate.setText(dateFormatter.format(newDate.getTime()));

            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

    }

}
