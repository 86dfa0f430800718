/*
 * Image view that shows a bitmap decoded from a local file. The file is either given directly or
 * fetched from a URL through the shared Downloader. The most recently requested URL is kept in
 * imageUrl, and a download result is applied only if its URL still matches that field. A later
 * setImageUrl or setImageFile therefore makes older pending results be ignored.
 */
package com.dorravik.control.NetworkImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class NetworkImageView extends AppCompatImageView {
    private Context context;
    private String imageUrl;
    public void setImageFile(String fileName)
    {
        // Clearing the URL makes every pending download callback fail its equals check, so a local
        // file set now is not overwritten later.
        imageUrl = null;
        setImage(fileName);
    }
    public void setImageUrl(final String imageUrl)
    {
        this.imageUrl = imageUrl;
        // Only the first getInstance call anywhere uses this context. Later calls reuse the stored
        // application context.
        Downloader.getInstance(context).download(imageUrl, new DownloadListener() {
            @Override
            public void downloadComplete(final String localFileName) {
                // The callback may arrive on the calling thread (cached file) or on the download
                // thread. Views must be changed on the main thread, so off-main calls are posted.
                // A URL asked for since then wins over this one.
                if(Looper.getMainLooper().getThread() == Thread.currentThread())
                {
                    if(imageUrl.equals(NetworkImageView.this.imageUrl)) setImage(localFileName);
                }
                else {
                    NetworkImageView.this.post(new Runnable() {
                        @Override
                        public void run() {
                            if(imageUrl.equals(NetworkImageView.this.imageUrl)) setImage(localFileName);
                        }
                    });
                }
            }
        });
    }
    public NetworkImageView(Context context) {
        super(context);
        init(context);
    }

    public NetworkImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NetworkImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context)
    {
        this.context = context;
    }

    /**
     * If decoding gives no bitmap (missing or unreadable file), the current image is left as it
     * is.
     */
    private void setImage(String localFile)
    {
        Bitmap bitmap = BitmapFactory.decodeFile(localFile, null);
        if(bitmap!=null) {
            setImageBitmap(bitmap);
        }
    }
}
