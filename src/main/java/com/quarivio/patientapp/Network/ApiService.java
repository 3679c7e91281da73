/*
 * Declares the Retrofit endpoints of the patient app's server, all as POST calls. Each method
 * sends a Requests object as the body, sends multipart parts, or sends nothing, and returns a Call
 * whose body is read into a Responses type. Every such response type extends GenericResponse, so
 * any of these calls can be enqueued with a CGCallback, which turns the Status field into success
 * or error.
 */
package com.quarivio.patientapp.Network;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiService {

    /**
     * Paths start with a slash, so Retrofit resolves each one against the host of the base URL and
     * drops any path the base URL has. Login's body gets its device and push-token fields from
     * LoginRequest's constructor, and the reply's data holds the token.
     */
    @POST("/auth/Login")
    Call<Responses.LoginResponse> Login(@Body Requests.LoginRequest request);

    @POST("/auth/Register")
    Call<Responses.GenericResponse> SubmitRegister(@Body Requests.RegisterRequest request);

    @POST("/auth/ResetPassword")
    Call<Responses.GenericResponse> SubmitReset(@Body Requests.PasswordResetRequest request);

    @POST("/auth/ForgotPassword")
    Call<Responses.GenericResponse> SubmitForgotPassword(@Body Requests.ForgotPasswordRequest request);

    /**
     * Logout, GetPatientInfo and GetAssignedVitals send no body at all.
     */
    @POST("/profile/Logout")
    Call<Responses.GenericResponse> Logout();


    @POST("/api/android/GetPatientInfo")
    Call<Responses.PatientInfoResponse> GetPatientInfo();

    @POST("/api/android/GetTodaySchedule")
    Call<Responses.ScheduleResponse> GetTodaySchedule(@Body Requests.ScheduleRequest request);

    @POST("/api/android/GetTakenVitals")
    Call<Responses.GetVitalResponse> GetTakenVitals(@Body Requests.GetTakenVitalsRequest request);

    /**
     * Returns the same envelope as GetTodaySchedule, so assigned vitals parse as ScheduleEntry
     * items.
     */
    @POST("/api/android/GetAssignedVitals")
    Call<Responses.ScheduleResponse> GetAssignedVitals();

    @POST("/api/android/AddObservation")
    Call<Responses.GenericResponse> AddObservation(@Body Requests.AddObservationRequest request);

    @POST("/api/android/GetObservations")
    Call<Responses.ObservationResponse> GetObservations(@Body Requests.ObservationRequest request);

    @POST("/api/android/GetSubjects")
    Call<Responses.SubjectResponse> GetSubjects(@Body Requests.SubjectRequest request);

    @POST("/api/android/GetMessages")
    Call<Responses.MessageResponse> GetMessages(@Body Requests.MessageRequest request);

    @POST("/api/android/GetNotifications")
    Call<Responses.NotificationResponse> GetNotifications(@Body Requests.NotificationRequest request);


    @POST("/api/android/SendMessage")
    Call<Responses.GenericResponse> SendMessage(@Body Requests.SendMessageRequest request);

    /**
     * The method name does not match the path: graph data comes from GetVitalGraphs3.
     */
    @POST("/api/android/GetVitalGraphs3")
    Call<Responses.GraphResponse> GetGraphData(@Body Requests.GraphRequest request);

    @POST("/api/android/GetECG")
    Call<Responses.ECGGraphResponce> GetECGGraphData(@Body Requests.ECGGraphRequest request);


    /**
     * Posts to UpdateVitalStatus despite its name; AddMedication below likewise posts to
     * ConfirmMedicine.
     */
    @POST("/api/android/UpdateVitalStatus")
    Call<Responses.GenericResponse> AddExternalTest(@Body Requests.ExternalTestRequest request);

    @POST("/api/android/ConfirmMedicine")
    Call<Responses.GenericResponse> AddMedication(@Body Requests.MedicationRequest request);

    @POST("/api/android/AddImageAttachment")
    Call<Responses.GenericResponse> AddImageAttachment(@Body Requests.ImageUploadRequest request);

    @POST("/api/android/UploadGeneralDocument")
    Call<Responses.GenericResponse> AddAdhocImageAttachment(@Body Requests.AdhocImageUploadRequest request);

    @POST("/api/android/GetDoctorInfo")
    Call<Responses.DoctorInfoResponse> GetDoctorInfo(@Body Requests.DoctorInfoRequest request);


    /**
     * The file part has no name in its annotation, as Retrofit requires for MultipartBody.Part, so
     * the part must carry its own form name; folder_name goes as a separate text part.
     * UploadPicture below hits the same endpoint with the same parts.
     */
    @Multipart
    @POST("/api/user_files/Upload")
    Call<Responses.FileResponce> UploadAudio(@Part MultipartBody.Part file, @Part("folder_name") RequestBody name);

    @Multipart
    @POST("/api/user_files/Upload")
    Call<Responses.FileResponce> UploadPicture(@Part MultipartBody.Part file, @Part("folder_name") RequestBody name);

    @POST("/api/android/EndCall")
    Call<Responses.GenericResponse> EndCall(@Body Requests.EndCallRequest request);

    @POST("/api/android/StartCall")
    Call<Responses.GenericResponse> StartCall(@Body Requests.StartCallRequest request);
}
