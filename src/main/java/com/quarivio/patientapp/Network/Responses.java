/*
 * Envelope types for server replies: GenericResponse holds Status, ErrorMessage and ErrorCode, and
 * each subclass adds a typed data payload from Models. List replies also carry a total_records
 * count alongside the returned page.
 */
package com.quarivio.patientapp.Network;

import java.util.List;

public class Responses {

    public class GenericResponse {
        public String Status;
        public String ErrorMessage;
        public int ErrorCode;

        /**
         * Success means Status is exactly Ok, compared case-sensitively; null, OK and ok all count
         * as failure.
         */
        public boolean isSuccess(){
            return Status == null ? false : Status.equals("Ok");
        }

        /**
         * ErrorCode is left out of this text.
         */
        @Override
        public String toString(){
            return "Status: " + Status + ", ErrorMessage: " + ErrorMessage;
        }
    }

    public class LoginResponse extends GenericResponse {

        public Models.Login data;

    }

    public class PatientInfoResponse extends GenericResponse {

        public Models.PatientInfo data;

    }

    /**
     * data holds a file's id, name and URL, and both upload endpoints return this type.
     */
    public class FileResponce extends GenericResponse {

        public Models.UserFile data;
    }

    /**
     * Shared by GetTodaySchedule and GetAssignedVitals.
     */
    public class ScheduleResponse extends GenericResponse {
        public List<Models.ScheduleEntry> data;
        public int total_records;
    }

    public class GetVitalResponse extends GenericResponse {
        public List<Models.GetVitalEntry> data;
        public int total_records;
    }

    public class ObservationResponse extends GenericResponse {
        public List<Models.Observation> data;
        public int total_records;
    }

    public class SubjectResponse extends GenericResponse {
        public List<Models.Subject> data;
        public int total_records;
    }

    public class NotificationResponse extends GenericResponse {
        public List<Models.Notification> data;
        public int total_records;
    }

    public class MessageResponse extends GenericResponse {
        public List<Models.Message> data;
        public int total_records;
    }

    /**
     * data is a list of GraphDataSetArray, each itself a list of series, with label beside them.
     */
    public class GraphResponse extends GenericResponse {
        public String label;
        public List<Models.GraphDataSetArray> data;
    }

    public class ECGGraphResponce extends GenericResponse {
        public Models.ECGGraphDataSet data;
    }

    public class DoctorInfoResponse extends GenericResponse {
        public Models.DoctorInfo data;
    }

}
