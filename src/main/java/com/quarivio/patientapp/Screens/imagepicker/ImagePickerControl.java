/*
 * Shows a dialog with a camera option and a gallery option, each handed to an Imageutils that is
 * built with this fragment as its attachment listener. Activity and permission results that reach
 * the fragment go on to that Imageutils, but a non-OK activity result reports canceled instead.
 * When Imageutils calls image_attachment back, the picture goes to the host's OnImageResponse and
 * the dialog closes. The Imageutils exists only after onCreateDialog has run, so the result
 * callbacks need the dialog to have been created first.
 */
package com.quarivio.patientapp.Screens.imagepicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.quarivio.patientapp.R;

public class ImagePickerControl extends DialogFragment implements Imageutils.ImageAttachmentListener {

    /**
     * Holds the Uri that imageutils returns for the last RESULT_OK activity result, and stays null
     * until one arrives.
     */
    Uri imageFilePath;
    Imageutils imageutils;
    private OnImageResponse onImageResponse;

    public void setOnImageResponse(OnImageResponse onImageResponse) {
        this.onImageResponse = onImageResponse;
    }

    public ImagePickerControl() {
    }

    public static ImagePickerControl newInstance() {
        ImagePickerControl frag = new ImagePickerControl();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public @Nullable
    Dialog onCreateDialog(Bundle savedInstanceState) {
        // Created here, so onActivityResult and onRequestPermissionsResult find a non-null
        // imageutils only after the dialog has been built.
        imageutils = new Imageutils(getActivity(), this, true);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_image_picker, null);

        TextView cameraTextView = (TextView) view.findViewById(R.id.cameraTextView);
        TextView galleryTextView = (TextView) view.findViewById(R.id.galleryTextView);

        cameraTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageutils.launchCamera(0);
            }
        });


        galleryTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageutils.launchGallery(1);
            }
        });

        builder.setTitle("Add Image");
        builder.setView(view);

        Dialog dialog = builder.create();
        // The dialog window gets a plain white ColorDrawable as its background before the dialog
        // is returned.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        return dialog;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handed to imageutils; every other result code, including a back press,
        // is reported as canceled to a listener, if one is set.
        if (resultCode == Activity.RESULT_OK) {
            imageFilePath = imageutils.onActivityResult(requestCode, resultCode, data);
        } else if (onImageResponse != null) {
            onImageResponse.canceled();
        }
    }

    @Override
    public void image_attachment(int from, String filename, Bitmap bitmap, Uri uri) {
        // With no listener set, the selection is dropped and the dialog stays open; dismiss runs
        // only after the listener has received the image.
        if (onImageResponse != null) {
            onImageResponse.imageSelected(filename, bitmap, uri);
            dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result goes to imageutils, whatever its request code.
        imageutils.request_permission_result(requestCode, permissions, grantResults);

    }

    /**
     * The host implements this to learn the outcome: canceled for any non-OK activity result, or
     * imageSelected once imageutils hands back a picture.
     */
    public interface OnImageResponse {
        void canceled();

        void imageSelected(String filename, Bitmap bitmap, Uri uri);
    }

}
