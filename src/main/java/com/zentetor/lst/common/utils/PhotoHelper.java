package com.zentetor.lst.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets an image from the device's camera or album into a file in the app's external files dir,
 * shows it in the ImageView and hands the file name to the listener. The owner activity passes
 * its onActivityResult to handleUserAction.
 */
public class PhotoHelper {
    public interface PhotoHelperListener {
        void OnPhotoHelperImageDone(String fileName);
    }

    private static final int REQUEST_TAKE_PHOTO = 1001;
    private static final int REQUEST_PICK_IMAGE = 1002;

    private ImageView imageView;
    private PhotoHelperListener listener;
    private File photoFile;

    public PhotoHelper(ImageView imageView, PhotoHelperListener listener) {
        this.imageView = imageView;
        this.listener = listener;
    }

    // The camera writes the photo straight into photoFile.
    public void takePhoto(Activity activity) {
        photoFile = new File(activity.getExternalFilesDir(null), "photo_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    public void selectPictureFromAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    /**
     * Other request codes and unsuccessful results are ignored. A picked image is copied into a
     * file first; a failed copy is logged and nothing is shown.
     */
    public void handleUserAction(Activity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_PICK_IMAGE) {
            photoFile = new File(activity.getExternalFilesDir(null), "album_" + System.currentTimeMillis() + ".jpg");
            try {
                InputStream in = activity.getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(photoFile);
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                out.close();
            } catch (IOException e) {
                Logger.log(e);
                return;
            }
        } else if (requestCode != REQUEST_TAKE_PHOTO) {
            return;
        }

        String fileName = photoFile.getAbsolutePath();
        imageView.setImageBitmap(BitmapFactory.decodeFile(fileName));
        listener.OnPhotoHelperImageDone(fileName);
    }
}
