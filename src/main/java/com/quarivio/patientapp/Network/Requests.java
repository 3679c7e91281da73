/*
 * Defines the request bodies that ApiService sends. Fields use snake_case names with no renaming
 * annotations, so with a field-based converter each field name is the JSON key, and renaming a
 * field changes what the server receives. Most classes are filled through their constructors and
 * keep package-private fields. RegisterRequest and the password classes have only public fields
 * for callers to set. LoginRequest alone reads the device, app version and push token when it is
 * built.
 */
package com.quarivio.patientapp.Network;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.quarivio.patientapp.Utilities.Preferences;

import java.util.ArrayList;
import java.util.List;

public class Requests {

    /**
     * Sent as pn_type whenever a push token is available.
     */
    public static String PN_TYPE = "Firebase";

    public static class LoginRequest {
        public String device_id;
        public String device_name;
        public String device_model;
        public String os_name;
        public String os_version;
        public String app_version;
        public String pn_token;
        public String pn_type;
        public String user_name;
        public String password;

        /**
         * A null context leaves every field null. Even with a context, user_name and password are
         * never set here and must be assigned by the caller.
         */
        public LoginRequest(Context context) {

            if(context != null) {
                this.app_version = Preferences.getAppVersion(context);
                this.os_name = "Android";
                this.os_version = Build.VERSION.RELEASE;
                this.device_id = Preferences.getDeviceId(context);

                // device_name and device_model both carry Build.MODEL.
                this.device_name = Build.MODEL;
                this.device_model = Build.MODEL;
                this.pn_token = FirebaseInstanceId.getInstance().getToken();
                // getToken() returns null until Firebase has issued a token, and in that case
                // pn_type is None.
                this.pn_type = (this.pn_token == null) ? "None" : PN_TYPE;

                // Only log whether a push token is present, never the token itself
                Log.e("AUTH_T", "GCM T = " + (this.pn_token == null ? "null" : "set"));
            }
        }

    }

    public static class ScheduleRequest {
        public int due_date;
        public int episode_id;
        public String status;
        public int days;

        /**
         * Argument order differs from field order: status comes last, after days. due_date is an
         * int, so a seconds timestamp near 1500000000 fits, but a milliseconds one near
         * 1500000000000 does not.
         */
        public ScheduleRequest(int timestamp, int epid, int days, String sts) {
            due_date = timestamp;
            episode_id = epid;
            status = sts;
            this.days = days;
        }
    }

    public static class GetTakenVitalsRequest {

        /**
         * Package-private, set only by the constructor.
         */
        int episode_id;

        public GetTakenVitalsRequest(int episode_id) {
            this.episode_id = episode_id;
        }
    }

    public static class ObservationRequest {
        public int start;
        public int limit;
        public int episode_id;
        /**
         * start and limit select a page of results for one episode.
         */
        public ObservationRequest(int st, int lmt, int epId) {

            start = st;
            limit = lmt;
            episode_id = epId;
        }

    }

    /**
     * No constructor: callers set each field. birth_date and telco_id are plain ints and default
     * to 0 when unset.
     */
    public static class RegisterRequest {
        public String full_name;
        public String email;
        public String mobile;
        public int birth_date;
        public String password;
        public String gender;
        public int telco_id;
    }

    public static class SubjectRequest {
        public int start;
        public int limit;
        public SubjectRequest(int st, int lmt) {

            start = st;
            limit = lmt;
        }

    }

    public static class NotificationRequest {
        public int start;
        public int limit;
        public NotificationRequest(int st, int lmt) {

            start = st;
            limit = lmt;
        }

    }

    public static class MessageRequest {
        public int start;
        public int limit;
        public int subject_id;

        public MessageRequest(int st, int lmt, int subid) {

            start = st;
            limit = lmt;
            subject_id = subid;
        }

    }

    public static class AddObservationRequest {
        public String device_id;
        public Integer entry_id;
        public Integer device_oid;
        public String vital_name;
        public List<Measurement> measurements;
        public Integer episode_vital_id;
        public Integer episode_id;

        public AddObservationRequest(String did, Integer entid) {
            device_id = did;
            entry_id = entid;
            // The list is created empty so callers can add Measurement items straight away; the
            // other fields start null and are set afterwards.
            this.measurements = new ArrayList<Measurement>();
        }
    }

    /**
     * Distinct from Models.Measurement: the key here is name, not measurement_name. The three
     * constructors cover a numeric, a text or a bare reading. numeric_value is primitive, so text
     * and name-only readings still carry 0.0, and no constructor sets data_value.
     */
    public static class Measurement {

        public Measurement(String n, float v)
        {
            name = n;
            numeric_value = v;
        }

        public Measurement(String n, String v)
        {
            name = n;
            text_value = v;
        }

        public Measurement(String n)
        {
            name = n;
        }

        public String name;
        public float numeric_value;
        public String data_value;
        public String text_value;
    }

    public static class ForgotPasswordRequest {
        public String user_name;
    }

    public static class PasswordResetRequest {
        public String user_name;
        public String code;
        public String password;
    }

    public static class SendMessageRequest {
        public Integer subject_id;
        public Integer episode_id;
        public String title;
        public String message_text;
        public String message_audio;

        /**
         * Only the text is set; subject_id, episode_id, title and message_audio start null.
         */
        public SendMessageRequest(String text) {
            message_text = text;
        }
    }

    public static class GraphRequest {

        long from;
        long to;
        int episode_id;
        String vital_name;

        /**
         * from, to and vital_name select the span and the vital to plot for one episode.
         */
        public GraphRequest(long from, long to, int epId, String vital_name) {
            this.from = from;
            this.to = to;
            this.episode_id = epId;
            this.vital_name = vital_name;
        }

    }

    public static class ECGGraphRequest {
        int episode_id;
        int offset;

        /**
         * Takes offset first, the reverse of field order, so the two int arguments are easy to
         * swap unnoticed.
         */
        public ECGGraphRequest(int offset, int episode_id) {
            this.episode_id = episode_id;
            this.offset = offset;
        }
    }

    public static class ExternalTestRequest {
        int entry_id;
        int episode_id;
        public ExternalTestRequest(int entry_id, int episode_id) {
            this.entry_id = entry_id;
            this.episode_id = episode_id;
        }
    }

    public static class MedicationRequest {
        int entry_id;
        public MedicationRequest(int entry_id) {
            this.entry_id = entry_id;
        }
    }

    public static class ImageUploadRequest {
        int episode_task_id;
        ArrayList<String> file_url;
        /**
         * Stores the given list itself, not a copy, so changes made to it before the call is sent
         * show in the body. The adhoc variant below ties files to an episode instead of an episode
         * task.
         */
        public ImageUploadRequest(int episode_task_id, ArrayList<String> file_url) {
            this.episode_task_id = episode_task_id;
            this.file_url = file_url;
        }
    }

    public static class AdhocImageUploadRequest {
        int episode_id;
        ArrayList<String> file_url;
        public AdhocImageUploadRequest(int episode_id, ArrayList<String> file_url) {
            this.episode_id = episode_id;
            this.file_url = file_url;
        }
    }

    public static class DoctorInfoRequest {
        int doctor_id;
        public DoctorInfoRequest(int doctor_id) {
            this.doctor_id = doctor_id;
        }
    }

    public static class EndCallRequest {
        int doctor_id;
        int episode_id;
        boolean is_reject_call;
        public EndCallRequest(int doctor_id, int episode_id, boolean is_reject_call) {
            this.doctor_id = doctor_id;
            this.episode_id = episode_id;
            this.is_reject_call = is_reject_call;
        }
    }

    public static class StartCallRequest {
        int episode_id;
        public StartCallRequest(int episode_id) {
            this.episode_id = episode_id;
        }
    }
}
