/*
 * Fetches URLs into files under the app's external files directory. Each URL maps to a flattened
 * file name, so an existing file counts as already cached. Requests wait in a shared list that is
 * locked by synchronizing on the list itself. Adding to an empty list starts one AsyncTask, which
 * works through the list in order. For each entry it fetches a missing file with OkHttp, then
 * calls that entry's listener with the path or with null.
 */
package com.dorravik.control.NetworkImageView;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class Downloader {
    private static Downloader instance = null;
    /**
     * Pending requests in arrival order. The head is the one being worked on and is removed only
     * after its listener has run. So the list is empty exactly when no worker is running, and a
     * size of one right after an add means a worker must be started.
     */
    private ArrayList<DownloadEvent> events = new ArrayList<>();
    private Context context;
    private Downloader(Context context)
    {
        this.context = context;
    }

    /**
     * The application context of the first call is kept for every later call.
     */
    public static Downloader getInstance(Context context)
    {
        if(instance == null)
        {
            instance = new Downloader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * A cached file makes the listener run at once on the calling thread. Otherwise the listener
     * runs later on the worker thread, so callers must be ready for either.
     */
    public void download(String url,DownloadListener listener)
    {
        String localFile  = urlToLocalFile(url);
        if(new File(localFile).exists())
        {
            listener.downloadComplete(localFile);
        }
        else {
            addEvent(new DownloadEvent(url, listener));
        }
    }

    public static String urlToLocalFile(Context context,String url)
    {
        int start = url.indexOf("//");
        url = url.substring(start+2);
        url  = url.replace("/","_");
        url  = url.replace(".","");
        url  = url.replace(":","");
        url  = context.getExternalFilesDir(null).getAbsolutePath()+"/"+url;
        return url;
    }

    /**
     * Same mapping as the static overload, using the stored application context.
     */
    private String urlToLocalFile(String url)
    {
        int start = url.indexOf("//");
        url = url.substring(start+2);
        url  = url.replace("/","_");
        url  = url.replace(".","");
        url  = url.replace(":","");
        url  = context.getExternalFilesDir(null).getAbsolutePath()+"/"+url;
        return url;
    }

    private void addEvent(DownloadEvent event)
    {
        synchronized(events)
        {
            events.add(event);
            if(events.size() == 1)
            {
                execute();
            }
        }
    }
    private void execute()
    {
        AsyncTask<Void, Integer, Void > asyncTask = new AsyncTask<Void, Integer, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                doDownload();
                return null;
            }
        };
        asyncTask.execute();
    }
    private void doDownload()
    {
        while(true) {
            synchronized (events) {
                if (events.size() == 0) {
                    break;
                }
            }
            // Only this loop removes entries, so the head read here stays the same until it is
            // removed below.
            DownloadEvent event = events.get(0);
            String localFile = urlToLocalFile(event.getUrl());
            // The file may exist by now, for example when the same URL was queued twice before its
            // first download finished. The second entry then skips the network.
            if(!new File(localFile).exists()) {
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder().url(event.getUrl()).build();
                try {
                    Response response = client.newCall(request).execute();
                    // A non-2xx status writes no file and reports null.
                    if (!response.isSuccessful()) {
                        response.close();
                        event.getListener().downloadComplete(null);
                    } else {
                        ResponseBody body = response.body();
                        body.contentLength();
                        BufferedSource source = body.source();

                        File file = new File(localFile);
                        // Okio.sink opens the file for writing from the start, replacing any
                        // earlier content.
                        BufferedSink sink = Okio.buffer(Okio.sink(file));
                        try {
                            sink.writeAll(source);
                            sink.flush();
                        } finally {
                            // Runs even when writeAll throws. That exception then reaches the
                            // catch below, which deletes the partial file.
                            sink.close();
                            response.close();
                        }
                        event.getListener().downloadComplete(localFile);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A file cut short would be taken as cached later, so it goes.
                    new File(localFile).delete();
                    event.getListener().downloadComplete(null);
                }
            }
            else {
                event.getListener().downloadComplete(localFile);
            }
            // The entry is removed only after its callback, so addEvent keeps seeing a non-empty
            // list while this worker is still busy.
            synchronized(events) {
                events.remove(0);
                if(events.size() ==0)
                {
                    break;
                }
            }
        }
    }
}
