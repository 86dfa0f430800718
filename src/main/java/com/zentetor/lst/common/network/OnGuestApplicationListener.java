/*
 * Callback for a guest application upload, receiving the result code and the response text.
 */
package com.zentetor.lst.common.network;

public interface OnGuestApplicationListener {
    void guestApplicationResult(int code, String data);
}
