/*
 * Callback for a login attempt, receiving the adjusted code and the user id.
 */
package com.zentetor.lst.common.network;

public interface OnLoginListener {
    void loginResult(int code, String uid);
}
