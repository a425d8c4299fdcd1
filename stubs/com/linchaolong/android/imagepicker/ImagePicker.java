/*
 * Stand-in for the ImagePicker library (com.linchaolong.android.imagepicker), which no registry
 * here serves: only the members this app calls, written for it.
 */
package com.linchaolong.android.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks an image from the gallery or the camera, crops it to a centred square in the app's cache
 * and hands both steps to a Callback.
 */
public class ImagePicker {

    private static final int REQUEST_GALLERY = 0x3101;
    private static final int REQUEST_CAMERA = 0x3102;
    private static final int REQUEST_CAMERA_PERMISSION = 0x3103;

    private Callback callback;

    public interface Callback {

        void onPickImage(Uri imageUri);

        void onCropImage(Uri imageUri);
    }

    public void startGallery(Fragment fragment, Callback callback) {
        this.callback = callback;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");
        fragment.startActivityForResult(intent, REQUEST_GALLERY);
    }

    public void startCamera(Fragment fragment, Callback callback) {
        this.callback = callback;
        if (ContextCompat.checkSelfPermission(fragment.getContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            return;
        }
        fragment.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    public void onRequestPermissionsResult(Fragment fragment, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera(fragment, callback);
        }
    }

    public void onActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || callback == null
                || (requestCode != REQUEST_GALLERY && requestCode != REQUEST_CAMERA)) {
            return;
        }
        Context context = fragment.getContext();
        try {
            Uri picked = data.getData();
            Bitmap bitmap;
            if (requestCode == REQUEST_CAMERA && picked == null) {
                // the camera hands back its picture as a bitmap extra
                bitmap = (Bitmap) data.getExtras().get("data");
                picked = save(context, bitmap, "picked");
            } else {
                InputStream in = context.getContentResolver().openInputStream(picked);
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            }
            callback.onPickImage(picked);
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            // Crops the largest centred square with no crop screen, so the user never chooses the
            // area; the ImagePicker library instead opens a cropping activity for the user and
            // passes on the area they pick.
            Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
            callback.onCropImage(save(context, square, "crop"));
        } catch (IOException | RuntimeException e) {
            // an image that can't be read is not handed on
        }
    }

    private static Uri save(Context context, Bitmap bitmap, String name) throws IOException {
        File file = new File(context.getCacheDir(), name + "_" + System.currentTimeMillis() + ".png");
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return Uri.fromFile(file);
    }
}
