package com.quarivio.patientapp.Screens.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a picture with the camera or picks one from the gallery, asking for the permission each
 * needs first, and saves the result as a JPEG in the app's cache directory. Requests and results
 * go through the fragment when isFragment is true, else through the activity; the one used is
 * also the ImageAttachmentListener told about the saved picture.
 */
public class Imageutils {

    private static final String TAG = "Imageutils";

    private Activity activity;
    private Fragment fragment;
    private boolean isFragment;
    private ImageAttachmentListener imageAttachmentListener;

    public Imageutils(Activity activity, Fragment fragment, boolean isFragment) {
        this.activity = activity;
        this.fragment = fragment;
        this.isFragment = isFragment;
        if (isFragment) {
            imageAttachmentListener = (ImageAttachmentListener) fragment;
        } else {
            imageAttachmentListener = (ImageAttachmentListener) activity;
        }
    }

    /**
     * Opens the camera; from comes back as the request code. Without the CAMERA permission it is
     * asked for first, with the same code, and request_permission_result opens the camera.
     */
    public void launchCamera(int from) {
        if (isGranted(Manifest.permission.CAMERA)) {
            startCamera(from);
        } else {
            askPermission(Manifest.permission.CAMERA, from);
        }
    }

    /**
     * Opens the gallery picker; same rules as launchCamera with READ_EXTERNAL_STORAGE.
     */
    public void launchGallery(int from) {
        if (isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            startGallery(from);
        } else {
            askPermission(Manifest.permission.READ_EXTERNAL_STORAGE, from);
        }
    }

    /**
     * Opens what was asked for once its permission is granted. The permission asked tells the
     * camera from the gallery; a refusal does nothing.
     */
    public void request_permission_result(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (Manifest.permission.CAMERA.equals(permissions[0])) {
                startCamera(requestCode);
            } else {
                startGallery(requestCode);
            }
        }
    }

    /**
     * Reads the picture of a successful result (the gallery's Uri, or the camera's "data"
     * thumbnail), saves it, tells the listener and returns the saved file's Uri. Any other result,
     * or a picture that cannot be read or saved, returns null and tells nobody.
     */
    public Uri onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }

        Bitmap bitmap = null;
        Uri pickedUri = data.getData();
        if (pickedUri != null) {
            try {
                InputStream in = activity.getContentResolver().openInputStream(pickedUri);
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (IOException e) {
                Log.e(TAG, "Could not read " + pickedUri, e);
            }
        } else if (data.getExtras() != null) {
            bitmap = (Bitmap) data.getExtras().get("data");
        }

        if (bitmap == null) {
            return null;
        }

        String filename = "IMG_" + System.currentTimeMillis() + ".jpg";
        File file = new File(activity.getCacheDir(), filename);
        try {
            OutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            Log.e(TAG, "Could not save " + file, e);
            return null;
        }

        Uri uri = Uri.fromFile(file);
        imageAttachmentListener.image_attachment(requestCode, filename, bitmap, uri);
        return uri;
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Runtime permissions exist from API 23; below it a permission of the manifest is always
     * granted, so this is reached only from 23 on.
     */
    private void askPermission(String permission, int requestCode) {
        if (isFragment) {
            fragment.requestPermissions(new String[]{permission}, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    private void startCamera(int requestCode) {
        startForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCode);
    }

    private void startGallery(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startForResult(intent, requestCode);
    }

    private void startForResult(Intent intent, int requestCode) {
        if (isFragment) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Told about each saved picture: from is the request code given to launchCamera or
     * launchGallery, filename the saved file's name, bitmap the picture and uri the saved file.
     */
    public interface ImageAttachmentListener {
        void image_attachment(int from, String filename, Bitmap bitmap, Uri uri);
    }
}
