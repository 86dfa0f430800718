/*
 * Receives the outcome of a download: the local file path, or null when the fetch failed.
 */
package com.dorravik.control.NetworkImageView;

public interface DownloadListener {
    void downloadComplete(String localFile);
}
