/*
 * Lets the user replace their profile icon. It first shows the cached copy of the current icon,
 * then on a tap offers gallery or camera through a bottom menu. Each choice checks runtime
 * permissions, asking for them when missing and resuming in onRequestPermissionsResult, then
 * creates a PhotoHelper that launches the picker or camera and later receives the result via
 * onActivityResult. When PhotoHelper reports a finished image file, uploadIcon sends it with
 * Command.changeIcon and, on success, records the file path as this activity's result.
 */
package com.zentetor.lst.common.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.dorravik.control.BottomMenuDialog;
import com.dorravik.control.NetworkImageView.Downloader;
import com.zentetor.lst.common.R;
import com.zentetor.lst.common.network.Command;
import com.zentetor.lst.common.utils.PhotoHelper;
import com.zentetor.lst.common.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import okhttp3.Response;

public class EditUserIconActivity extends BaseActivity {
    ImageView userIcon;
    /**
     * Created anew by doTakePhoto and doPickImage; onActivityResult relies on it having been set
     * by one of them before a result arrives.
     */
    PhotoHelper photoUtils;
    /**
     * Request codes that route permission answers back to the right action in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_GALARY = 6;
    private static final int PERMISSIONS_REQUEST_TAKE_PHOTO = 7;
    /**
     * Non-null while an upload is running; together with httpRequest it blocks a second upload.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_user_icon);

        userIcon = (ImageView)findViewById(R.id.icon);

        Bundle bd = getIntent().getExtras();

        if (bd != null) {
            String url = bd.getString("icon");

            // The image is read from the local file that Downloader maps the URL to, and the file
            // is closed after. If that file is missing, the exception is printed and the icon
            // stays as in the layout.
            if (url != null && !url.isEmpty()) {
                String localFile = Downloader.urlToLocalFile(this, url);
                try (InputStream in = getContentResolver()
                        .openInputStream(Uri.fromFile(new File(localFile)))) {

                    Bitmap source = BitmapFactory
                            .decodeStream(in);

                    userIcon.setImageBitmap(source);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleSelectIconType();
            }
        });
    }

    /**
     * Both menu items close the dialog before starting their action, so the picker or camera opens
     * with the menu gone.
     */
    private void handleSelectIconType() {
        final BottomMenuDialog dlg = new BottomMenuDialog(this, R.layout.select_icon_type_dlg, new BottomMenuDialog.BottomMenuDialogOwner() {
            @Override
            public void handleViewCreated(BottomMenuDialog dlg, View view) {
                dlg.setCancelItemResId(R.id.cancel);

                view.findViewById(R.id.galary).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dlg.cancel();

                        selectPictureFromAlbum();
                    }
                });

                view.findViewById(R.id.take_photo).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dlg.cancel();

                        takePhoto();
                    }
                });
            }
        });

        dlg.show();
    }

    /**
     * Picking from the gallery needs only storage write permission; if it is missing the request
     * is made and doPickImage runs later from the permission callback.
     */
    private void selectPictureFromAlbum() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSIONS_REQUEST_GALARY);
        } else {
            doPickImage();
        }
    }

    /**
     * The camera path needs both storage and camera permissions; the check asks for both together
     * when either is missing.
     */
    private void takePhoto() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                    PERMISSIONS_REQUEST_TAKE_PHOTO);
        } else {
            doTakePhoto();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are dropped here, so PhotoHelper only sees successful results.
        if (resultCode == RESULT_OK) {
            photoUtils.handleUserAction(this, requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_GALARY: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doPickImage();
                }
                break;
            }
            case PERMISSIONS_REQUEST_TAKE_PHOTO: {
                // Indexes follow the order of the requested permission array: 0 is storage, 1 is
                // camera, and both must be granted. A denial does nothing further.
                if (grantResults.length > 1 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    doTakePhoto();
                }
                break;
            }
        }
        // The superclass is called for every request code, including ones not handled above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * A new helper and listener are made per attempt, replacing any earlier one, and the camera is
     * started through it.
     */
    private void doTakePhoto() {
        photoUtils = new PhotoHelper(userIcon, new PhotoHelper.PhotoHelperListener() {
            public void OnPhotoHelperImageDone(String iconFileName) {
                uploadIcon(iconFileName);
            }
        });

        photoUtils.takePhoto(this);
    }

    /**
     * Same as doTakePhoto but opens the album; the finished file goes to uploadIcon either way.
     */
    private void doPickImage() {
        photoUtils = new PhotoHelper(userIcon, new PhotoHelper.PhotoHelperListener() {
            public void OnPhotoHelperImageDone(String iconFileName) {
                uploadIcon(iconFileName);
            }
        });

        photoUtils.selectPictureFromAlbum(this);
    }

    private void uploadIcon(final String iconFileName) {
        // A new image that arrives while an upload is in flight is ignored rather than queued.
        if (progressDialog == null && httpRequest == null) {
            progressDialog = Utils.showProgressDialog(this, "更新头像", "正在更新头像...");

            httpRequest = Command.changeIcon(iconFileName, new Command.CommandListener() {
                public void handleCommandResult(int code, String message, Response response) {
                    // Both busy markers are cleared first so a later image can be uploaded even if
                    // this one failed.
                    progressDialog.cancel();
                    progressDialog = null;
                    httpRequest = null;

                    if (code == HttpURLConnection.HTTP_OK) {
                        Intent finished = new Intent();

                        finished.putExtra("result", iconFileName);
                        // The activity stays open, and the result is delivered when the user
                        // leaves it.
                        setResult(RESULT_OK, finished);
                    } else {
                        // On failure no result is set, so a caller sees either an earlier
                        // successful path or none.
                        Utils.showToastMessage(EditUserIconActivity.this, "更新头像失败！");
                    }
                }
            });
        }
    }
}
