/*
 * Holds the data classes that server responses are read into, and the Android data-binding
 * adapters that layouts use to show them. The adapters are static methods on BaseModel, Message
 * and Observation. They load images with Picasso, print Unix-second timestamps as text, show or
 * hide message bubbles by type and marker text, and build a one-line reading for each kind of
 * vital. Observation's adapter resolves vital names through string resources of
 * RunTimeConfig.currentContext, so that context must be set before any observation binds.
 */
package com.quarivio.patientapp.Network;

import android.databinding.BindingAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarivio.patientapp.R;
import com.quarivio.patientapp.Screens.BaseActivity;
import com.quarivio.patientapp.Screens.BaseDataService;
import com.quarivio.patientapp.Utilities.Constants;
import com.quarivio.patientapp.Utilities.RunTimeConfig;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class Models extends BaseDataService {

    public Models(BaseActivity activity) {
        super(activity);
    }

    /**
     * The data part of LoginResponse; Token is whatever the login endpoint returns in it.
     */
    public static class Login {
        public String Token;
    }

    /**
     * Serializable, so instances and subclasses can go through Java serialization; __id__ and
     * __status__ start as empty and New unless overwritten.
     */
    public static class BaseModel implements Serializable {
        public String __id__ = "";
        public String __status__ = "New";

        @BindingAdapter("bind:imageUrl")
        public static void loadImage(ImageView view, String imageUrl) {
            // A null URL leaves the view's current drawable in place. A failed load shows
            // no_image, and fit() waits until the view is measured before scaling into it.
            if(imageUrl != null)
            {
                Picasso.with(view.getContext())
                        .load(imageUrl)
                        .error(R.drawable.no_image)
                        .fit()
                        .into(view);
            }
        }

        @BindingAdapter("bind:formatDateTime")
        public static void formatDateTime(TextView view, Long time) {

            // time is Unix seconds and must not be null, since this comparison unboxes it; zero
            // leaves the text as it was.
            if(time != 0)
            {
                // Multiplying as long avoids int overflow: 1500000000 seconds becomes
                // 1500000000000 milliseconds, which is then formatted in the default locale and
                // time zone on a 12-hour clock.
                long timestamp = (long)time * 1000;
                Date date = new Date(timestamp);
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy hh:mm aaa");
                String stringDate = sdf.format(date);
                view.setText(stringDate);
            }

        }

        @BindingAdapter("bind:formatDate")
        public static void formatDate(TextView view, Long time) {

            // Same seconds-to-milliseconds scheme as formatDateTime, showing only day, month and
            // year.
            if(time != 0)
            {
                long timestamp = (long)time * 1000;
                Date date = new Date(timestamp);
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
                String stringDate = sdf.format(date);
                view.setText(stringDate);
            }

        }

        @BindingAdapter("bind:formatTime")
        public static void formatTime(TextView view, Long time) {

            // Same scheme again, showing only hours and minutes with an AM/PM marker.
            if(time != 0)
            {
                long timestamp = (long)time * 1000;
                Date date = new Date(timestamp);
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aaa");
                String stringDate = sdf.format(date);
                view.setText(stringDate);
            }

        }

        @BindingAdapter({"bind:serviceImage","bind:referenceName"})
        public static void vitalImage(ImageView imageView, String service, String referenceName) {

            Constants.setServiceImage(imageView, service, referenceName);

        }

    }

    /**
     * message_type selects the sent or received layout, while message_text doubles as a kind
     * marker: the exact text Audio or Image marks an audio or image message.
     */
    public static class Message extends BaseModel {
        public Integer user_id;
        public String full_name;
        public String image_url;
        public String message_text;
        public String message_audio;
        public Long message_time;
        public String message_type;
        public Integer message_id;

        @BindingAdapter("bind:messageReceived")
        public static void messageReceived(View view, Message item) {

            // message_type must be non-null. Only SENT hides the received view, and messageSent
            // below hides its view only for RECEIVED, so any other type shows both.
            if(item.message_type.equals("SENT"))
            {
                view.setVisibility(View.GONE);
            }
            else
            {
                view.setVisibility(View.VISIBLE);
            }

        }

        @BindingAdapter("bind:messageSent")
        public static void messageSent(View view, Message item) {

            if(item.message_type.equals("RECEIVED"))
            {
                view.setVisibility(View.GONE);
            }
            else
            {
                view.setVisibility(View.VISIBLE);
            }

        }

        @BindingAdapter("bind:messageAudio")
        public static void messageAudio(View view, Message item) {

            // Visible only for the exact text Audio; messageText below is its complement, so
            // exactly one of the two shows for a given message.
            if(!item.message_text.equals("Audio"))
            {
                view.setVisibility(View.GONE);
            }
            else
            {
                view.setVisibility(View.VISIBLE);
            }

        }

        @BindingAdapter("bind:messageText")
        public static void messageText(View view, Message item) {

            if(item.message_text.equals("Audio"))
            {
                view.setVisibility(View.GONE);
            }
            else
            {
                view.setVisibility(View.VISIBLE);
            }

        }


        @BindingAdapter("bind:messageImage")
        public static void messageImage(View view, Message item) {

            // Visible only for the exact text Image; messageText stays visible alongside it, since
            // it hides only for Audio.
            if(!item.message_text.equals("Image"))
            {
                view.setVisibility(View.GONE);
            }
            else
            {
                view.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * A single integer value for a graph; its only constructor takes that value.
     */
    public static class Graph extends BaseModel {
        public int Y;
        public Graph(int Y) {

            this.Y = Y;

        }
    }

    public static class GraphSet implements Serializable {
        public ArrayList<GraphPoint> dat;
        public GraphSet(ArrayList<GraphPoint> dat)
        {
            this.dat = dat;
        }
    }


    /**
     * One point: x is a Long and y a Float, both boxed and so possibly null; the getters return
     * them unchanged.
     */
    public static class GraphPoint implements Serializable {
        public Long x;
        public Float y;

        public GraphPoint(Long x, Float y)
        {
            this.x = x;
            this.y = y;
        }

        public Long getX()
        {
           return x;
        }

        public Float getY()
        {
            return y;
        }
    }

    /**
     * One plotted series with its label, its axis range, and the low and high limits of the alert,
     * warn and normal bands; each limit is a boxed Float and may be null.
     */
    public static class GraphDataSet implements Serializable {

        public String label;
        public Float min;
        public Float max;
        public Float alert_low_value;
        public Float warn_low_value;
        public Float warn_high_value;
        public Float alert_high_value;
        public Float normal_low_value;
        public Float normal_high_value;
        public List<GraphPoint> data;
    }

    /**
     * GraphResponse holds a list of these, so each series sits two lists deep.
     */
    public static class GraphDataSetArray implements Serializable {

        public List<GraphDataSet> data;

    }

    /**
     * One ECG recording: its time, a disease label and its sample values as a flat list.
     */
    public static class ECGGraphDataSet {

        public Long time;
        public String disease;
        public List<Float> data;
    }

    /**
     * A file record with its id, name and URL, as returned in FileResponce.
     */
    public static class UserFile {

        public Integer file_id;
        public String file_name;
        public String file_url;
    }

    public static class Notification extends BaseModel {

        public String message;
        public String name;
        public String title;
        public int notification_id;
        public Long time;
    }

    public static class Subject extends BaseModel {

        public Integer subject_id;
        public String title;
        public String last_message;
        public Long last_time;
    }

    public static class GetVitalEntry extends BaseModel {
        public Integer episode_task_id;
        public String test_name;
        public String test_type;
        public Long date_updated;
        public String status;
    }

    /**
     * measurements is keyed by measurement name, such as Pulse, Systolic or Weight, and has no
     * public modifier.
     */
    public static class Observation extends BaseModel {
        public int observation_id;
        public String status;
        public String service;
        public Long reading_time;
        Map<String, Measurement> measurements;

         @BindingAdapter("bind:measurements")
         public static void measurements(TextView view, Observation item) {

            Map<String, Measurement> measurements = item.measurements;

             // Picks the measurement to show by comparing service with localized names; the Pulse
             // match ignores case and the others do not. A missing entry prints "--" followed by
             // two spaces.
             if(item.service.equalsIgnoreCase(RunTimeConfig.currentContext.getString(R.string.Pulse))) {
                 Measurement measurement = measurements.get("Pulse");

                 if(measurement == null)
                 {
                     view.setText("--  ");
                 }
                 else
                 {
                     // The cast truncates: 72.9 becomes 72, followed by the unit from the server.
                     view.setText(((int)measurement.numeric_value) + " " + measurement.measurement_unit);
                 }
             }
             else if(item.service.equals(RunTimeConfig.currentContext.getString(R.string.BP))) {
                 // Unlike the other branches, this one requires both Systolic and Diastolic to be
                 // present; 120.0 and 80.0 print as 120 / 80 followed by the systolic unit.
                 Measurement systolic = measurements.get("Systolic");
                 Measurement diastolic = measurements.get("Diastolic");

                 view.setText(((int)systolic.numeric_value) + " / " + ((int)diastolic.numeric_value) + " " + systolic.measurement_unit);
             }
             else if(item.service.equals(RunTimeConfig.currentContext.getString(R.string.BG))) {
                 Measurement measurement = measurements.get("Blood Glucose");

                 if(measurement == null)
                 {
                     view.setText("--  ");
                 }
                 else
                 {
                     // Float concatenation keeps the fraction, so 5.0 prints as 5.0, not 5.
                     view.setText(measurement.numeric_value + " " + measurement.measurement_unit);
                 }
             }
             else if(item.service.equals(RunTimeConfig.currentContext.getString(R.string.W))) {
                 Measurement measurement = measurements.get("Weight");

                 if(measurement == null)
                 {
                     view.setText("--  ");
                 }
                 else
                 {
                     view.setText(measurement.numeric_value + " " + measurement.measurement_unit);
                 }
             }

             else if(item.service.equals(RunTimeConfig.currentContext.getString(R.string.PF))) {
                 Measurement measurement = measurements.get("FVC");

                 if(measurement == null)
                 {
                     view.setText("--  ");
                 }
                 else
                 {
                     view.setText(measurement.numeric_value + " " + measurement.measurement_unit);
                 }
             }
             else if(item.service.equals(RunTimeConfig.currentContext.getString(R.string.Temp))) {
                 Measurement measurement = measurements.get("Temperature");

                 if(measurement == null)
                 {
                     view.setText("--  ");
                 }
                 else
                 {
                     view.setText(measurement.numeric_value + " " + measurement.measurement_unit);
                 }
             }
             else if(item.service.equals(RunTimeConfig.currentContext.getString(R.string.UA))) {
                 Measurement measurement = measurements.get("URO");

                 if(measurement == null)
                 {
                     view.setText("--  ");
                 }
                 else
                 {
                     // This branch prints the URO entry's text_value rather than a number.
                     view.setText(measurement.text_value + " " + measurement.measurement_unit);
                 }
             }
             else if(item.service.equals(RunTimeConfig.currentContext.getString(R.string.OS))) {
                 Measurement measurement = measurements.get("SpO2");

                 if(measurement == null)
                 {
                     view.setText("--  ");
                 }
                 else
                 {
                     view.setText(measurement.numeric_value + " " + measurement.measurement_unit);
                 }
             }
             else if(item.service.equals(RunTimeConfig.currentContext.getString(R.string.ECG))) {
                 Measurement measurement = measurements.get(Constants.Measurements.EKG_Disease);

                 if(measurement == null)
                 {
                     view.setText("--  ");
                 }
                 else
                 {
                     view.setText(measurement.text_value + " " + measurement.measurement_unit);
                 }
             }
             else if(item.service.equals(RunTimeConfig.currentContext.getString(R.string.Medication))) {
                 // The key is the same localized Medication string, and only the text is shown,
                 // without a unit.
                 Measurement measurement = measurements.get(RunTimeConfig.currentContext.getString(R.string.Medication));

                 if(measurement == null)
                 {
                     view.setText("--  ");
                 }
                 else
                 {
                     view.setText(measurement.text_value);
                 }
             }

             else
             {
                 // Any other service looks up a measurement named exactly like the service itself.
                 Measurement measurement = measurements.get(item.service);

                 if(measurement == null)
                 {
                     view.setText("--  ");
                 }
                 else
                 {
                     view.setText(measurement.numeric_value + " " + measurement.measurement_unit);
                 }
             }



        }
    }

    public static class Measurement extends BaseModel {
        public String measurement_name;
        /**
         * numeric_value is a primitive, so a reading without it reads as 0.0; the limit fields are
         * boxed and can be null.
         */
        public float numeric_value;
        public Float warn_low_value;
        public Float warn_high_value;
        public Float alert_low_value;
        public Float alert_high_value;
        public Float normal_low_value;
        public Float normal_high_value;
        public String measurement_unit;
        public String status;
        /**
         * Holds the reading for non-numeric measurements, which the adapter shows for URO, ECG and
         * Medication.
         */
        public String text_value;
    }

    public static class ScheduleEntry extends BaseModel {
        public Integer entry_id;
        public String reference_name;
        public List<Measurement> measurements;
        public Long due_time;
        public String status;
        public String service_name;
        public String instructions;
        public Integer episode_vital_id;
        public Boolean assigned;
        public String device_id;
        public String device_type;
        public Integer device_oid;

        /**
         * Only the service name is set here and all other fields start null. entry_id, device_id,
         * device_oid and episode_vital_id have same-named counterparts in
         * Requests.AddObservationRequest.
         */
        public ScheduleEntry(String service) {

            this.service_name = service;

        }
    }

    /**
     * episode_id is a boxed Integer and can be null, while requests such as ScheduleRequest take a
     * plain int, so unboxing a null one throws.
     */
    public class PatientInfo {
        public Integer episode_id;
        public Integer user_id;
        public String id;
        public String full_name;
        public Group group;
        public String image;
        public String gender;

        public String phone;

    }

    public class DoctorInfo {
        public String id;
        public Integer episode_id;
        public String full_name;
        public String image;
    }

    /**
     * The patient's group, reached through PatientInfo.group.
     */
    public static class Group extends BaseModel {
        public String group_id;
        public String group_name;
        public String group_type;
    }
}
