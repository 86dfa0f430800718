/*
 * Verification list page preset to show already verified records instead of pending ones.
 */
package com.zentetor.lst.common.ui.main;

public class VerifiedPage extends VerifyContentPage {

    public VerifiedPage() {
        super();
        this.isVerified = true;
    }
}
