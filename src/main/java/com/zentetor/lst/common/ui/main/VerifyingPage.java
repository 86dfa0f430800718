/*
 * Adds nothing to VerifyContentPage; VerifyPage uses it as the page class for its first tab.
 */
package com.zentetor.lst.common.ui.main;

public class VerifyingPage extends VerifyContentPage {
}
