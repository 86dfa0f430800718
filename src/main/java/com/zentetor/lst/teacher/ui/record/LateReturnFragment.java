/*
 * Shows late returns by setting lateReturn, which makes every request pass type 0.
 */
package com.zentetor.lst.teacher.ui.record;

public class LateReturnFragment extends ReturnRecordFragment {
    public LateReturnFragment() {
        lateReturn = true;
    }
}
