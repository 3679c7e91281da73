package com.quarivio.patientapp.Screens.LabTests;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarivio.patientapp.Network.CGCallback;
import com.quarivio.patientapp.Network.Models;
import com.quarivio.patientapp.Network.Requests;
import com.quarivio.patientapp.Network.Responses;
import com.quarivio.patientapp.R;
import com.quarivio.patientapp.Screens.BaseActivity;
import com.quarivio.patientapp.Screens.imagepicker.ImagePickerControl;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;

/**
 * Attaches pictures of a lab test's result to its task. The "entry" extra is a ScheduleEntry (task
 * id entry_id) from the schedule or a GetVitalEntry (task id episode_task_id) from the taken
 * vitals. Pictures are added through ImagePickerControl; Send uploads each one, then attaches
 * their URLs to the task and closes the screen with RESULT_OK.
 */
public class AddLabTestImageActivity extends BaseActivity implements ImagePickerControl.OnImageResponse {

    /**
     * Folder on the server that the pictures are uploaded into.
     */
    private static final String FOLDER_NAME = "lab_tests";

    TextView lblTestName;
    LinearLayout lolImages;
    Button btnAddImage;
    Button btnSend;

    int taskId;
    ArrayList<File> imageFiles = new ArrayList<>();
    ArrayList<String> fileUrls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_lab_test_image);

        lblTestName = (TextView) findViewById(R.id.lblTestName);
        lolImages = (LinearLayout) findViewById(R.id.lolImages);
        btnAddImage = (Button) findViewById(R.id.btnAddImage);
        btnSend = (Button) findViewById(R.id.btnSend);

        Serializable entry = getIntent().getSerializableExtra("entry");
        if (entry instanceof Models.ScheduleEntry) {
            Models.ScheduleEntry scheduleEntry = (Models.ScheduleEntry) entry;
            taskId = scheduleEntry.entry_id;
            lblTestName.setText(scheduleEntry.service_name);
        } else {
            Models.GetVitalEntry vitalEntry = (Models.GetVitalEntry) entry;
            taskId = vitalEntry.episode_task_id;
            lblTestName.setText(vitalEntry.test_name);
        }

        btnAddImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ImagePickerControl is a framework DialogFragment, so it goes to the framework
                // fragment manager.
                ImagePickerControl picker = ImagePickerControl.newInstance();
                picker.setOnImageResponse(AddLabTestImageActivity.this);
                picker.show(getFragmentManager(), ImagePickerControl.class.getSimpleName());
            }
        });

        // Nothing to send until a picture is added.
        btnSend.setEnabled(false);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgress("Sending", "Uploading pictures");
                fileUrls.clear();
                uploadImage(0);
            }
        });
    }

    @Override
    public void canceled() {
    }

    /**
     * The picture is kept as the file ImagePickerControl saved and shown in the row of pictures.
     */
    @Override
    public void imageSelected(String filename, Bitmap bitmap, Uri uri) {
        imageFiles.add(new File(uri.getPath()));

        int size = (int) (100 * getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.rightMargin = size / 10;
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(bitmap);
        lolImages.addView(imageView);

        btnSend.setEnabled(true);
    }

    /**
     * Uploads the pictures one after the other from index, collecting their URLs, then attaches
     * them. The first failure stops and is shown.
     */
    private void uploadImage(final int index) {
        if (index == imageFiles.size()) {
            addImageAttachment();
            return;
        }

        File file = imageFiles.get(index);
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), fileBody);
        RequestBody folderName = RequestBody.create(MediaType.parse("text/plain"), FOLDER_NAME);

        Call<Responses.FileResponce> call = apiService.UploadPicture(part, folderName);
        call.enqueue(new CGCallback<Responses.FileResponce>() {
            @Override
            public void onSuccess(Responses.FileResponce resp) {
                fileUrls.add(resp.data.file_url);
                uploadImage(index + 1);
            }

            @Override
            public void onError(Throwable t) {
                hideProgress();
                showAlert("Error Uploading Picture", t.getMessage());
            }
        });
    }

    private void addImageAttachment() {
        Requests.ImageUploadRequest request = new Requests.ImageUploadRequest(taskId, fileUrls);
        Call<Responses.GenericResponse> call = apiService.AddImageAttachment(request);
        call.enqueue(new CGCallback<Responses.GenericResponse>() {
            @Override
            public void onSuccess(Responses.GenericResponse resp) {
                hideProgress();
                Toast.makeText(getApplicationContext(), "Pictures are sent", Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(Throwable t) {
                hideProgress();
                showAlert("Error In Sending Data", t.getMessage());
            }
        });
    }
}
