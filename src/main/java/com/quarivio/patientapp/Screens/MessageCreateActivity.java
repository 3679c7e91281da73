package com.quarivio.patientapp.Screens;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quarivio.patientapp.Network.CGCallback;
import com.quarivio.patientapp.Network.Models;
import com.quarivio.patientapp.Network.Requests;
import com.quarivio.patientapp.Network.Responses;
import com.quarivio.patientapp.R;
import com.quarivio.patientapp.Utilities.RunTimeConfig;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;

/**
 * Writes a message in the subject of the "subject" extra, or starts a new subject with a title
 * when there is none. The "to" extra of a reply is not read: SendMessageRequest has no recipient,
 * the subject carries the conversation. A recorded voice note is uploaded first and sent as the
 * message text "Audio" with its file URL in message_audio. Success closes with RESULT_OK.
 */
public class MessageCreateActivity extends BaseActivity {

    public static final String TAG = "MessageCreateActivity";

    private static final int REQUEST_RECORD_AUDIO = 1;

    /**
     * Folder on the server that voice notes are uploaded into.
     */
    private static final String FOLDER_NAME = "message_audio";

    TextView lblSubject;
    EditText txtTitle;
    EditText txtMessage;
    Button btnRecord;
    Button btnStop;
    TextView lblAudio;
    Button btnSend;

    Models.Subject subject;

    /**
     * The recorded voice note, null until one is recorded. When set, Send uploads it and sends it
     * instead of the text.
     */
    File audioFile;
    MediaRecorder recorder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_create);

        lblSubject = (TextView) findViewById(R.id.lblSubject);
        txtTitle = (EditText) findViewById(R.id.txtTitle);
        txtMessage = (EditText) findViewById(R.id.txtMessage);
        btnRecord = (Button) findViewById(R.id.btnRecord);
        btnStop = (Button) findViewById(R.id.btnStop);
        lblAudio = (TextView) findViewById(R.id.lblAudio);
        btnSend = (Button) findViewById(R.id.btnSend);

        subject = (Models.Subject) getIntent().getSerializableExtra("subject");
        if (subject == null) {
            // A new subject: its title is typed here.
            lblSubject.setVisibility(View.GONE);
            txtTitle.setVisibility(View.VISIBLE);
        } else {
            lblSubject.setText(subject.title);
            lblSubject.setVisibility(View.VISIBLE);
            txtTitle.setVisibility(View.GONE);
        }

        btnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ContextCompat.checkSelfPermission(MessageCreateActivity.this, Manifest.permission.RECORD_AUDIO)
                        == PackageManager.PERMISSION_GRANTED) {
                    startRecording();
                } else {
                    ActivityCompat.requestPermissions(MessageCreateActivity.this,
                            new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
                }
            }
        });

        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopRecording();
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                if (recorder != null) {
                    stopRecording();
                }
                if (audioFile != null) {
                    uploadAudio();
                } else {
                    sendMessage(txtMessage.getText().toString(), null);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_RECORD_AUDIO && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startRecording();
        }
    }

    /**
     * Records from the microphone into a new AAC file in the cache directory, replacing any earlier
     * voice note.
     */
    private void startRecording() {
        audioFile = new File(getCacheDir(), "voice_" + System.currentTimeMillis() + ".m4a");

        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(audioFile.getAbsolutePath());
        try {
            recorder.prepare();
        } catch (IOException e) {
            Log.e(TAG, "Could not record", e);
            recorder.release();
            recorder = null;
            audioFile = null;
            showAlert("Error", "Could not start recording");
            return;
        }
        recorder.start();

        btnRecord.setVisibility(View.GONE);
        btnStop.setVisibility(View.VISIBLE);
        lblAudio.setText(R.string.message_recording);
    }

    private void stopRecording() {
        recorder.stop();
        recorder.release();
        recorder = null;

        btnStop.setVisibility(View.GONE);
        btnRecord.setVisibility(View.VISIBLE);
        lblAudio.setText(R.string.message_voice_note_recorded);
    }

    private void uploadAudio() {
        showProgress("Sending", "Uploading voice note");
        RequestBody fileBody = RequestBody.create(MediaType.parse("audio/mp4"), audioFile);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", audioFile.getName(), fileBody);
        RequestBody folderName = RequestBody.create(MediaType.parse("text/plain"), FOLDER_NAME);

        Call<Responses.FileResponce> call = apiService.UploadAudio(part, folderName);
        call.enqueue(new CGCallback<Responses.FileResponce>() {
            @Override
            public void onSuccess(Responses.FileResponce resp) {
                // "Audio" is the marker text that shows the message as a voice note.
                sendMessage("Audio", resp.data.file_url);
            }

            @Override
            public void onError(Throwable t) {
                hideProgress();
                showAlert("Error Uploading Voice Note", t.getMessage());
            }
        });
    }

    /**
     * Sends the message; a null subject_id makes the server start a new subject with the title.
     */
    private void sendMessage(String text, String audioUrl) {
        showProgress("Sending", "Sending message");
        Requests.SendMessageRequest request = new Requests.SendMessageRequest(text);
        request.episode_id = RunTimeConfig.User.episode_id;
        request.message_audio = audioUrl;
        if (subject == null) {
            request.title = txtTitle.getText().toString();
        } else {
            request.subject_id = subject.subject_id;
            request.title = subject.title;
        }

        Call<Responses.GenericResponse> call = apiService.SendMessage(request);
        call.enqueue(new CGCallback<Responses.GenericResponse>() {
            @Override
            public void onSuccess(Responses.GenericResponse resp) {
                hideProgress();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(Throwable t) {
                hideProgress();
                showAlert("Error Sending Message", t.getMessage());
            }
        });
    }

    /**
     * A recording still running when the screen goes away is stopped so the microphone is freed.
     */
    @Override
    protected void onDestroy() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        super.onDestroy();
    }
}
