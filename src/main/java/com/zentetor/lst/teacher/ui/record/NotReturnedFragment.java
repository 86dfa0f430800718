/*
 * Uses ReturnRecordFragment unchanged, so lateReturn stays false and requests pass type 1.
 */
package com.zentetor.lst.teacher.ui.record;

public class NotReturnedFragment extends ReturnRecordFragment {
}
