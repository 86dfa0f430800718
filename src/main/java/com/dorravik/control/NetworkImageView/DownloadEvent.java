package com.dorravik.control.NetworkImageView;

/**
 * One queued download: the URL to fetch and the listener told where the file landed.
 */
public class DownloadEvent {
    private String url;
    private DownloadListener listener;

    public DownloadEvent(String url, DownloadListener listener) {
        this.url = url;
        this.listener = listener;
    }

    public String getUrl() {
        return url;
    }

    public DownloadListener getListener() {
        return listener;
    }
}
