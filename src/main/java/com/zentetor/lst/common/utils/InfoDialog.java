/*
 * Shows a confirmation dialog with one or two buttons in the current activity and reports a button
 * index to the listener when the dialog is closed. A button click reports its own index, and a
 * close without any click reports the rightmost button. The static fields handled and dlg are
 * shared by every call, so they always refer to the most recently shown dialog.
 */
package com.zentetor.lst.common.utils;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.dorravik.control.ExDialog;
import com.zentetor.lst.common.BaseApplication;
import com.zentetor.lst.common.R;

public class InfoDialog {
    public interface InfoDialogListener {
        // 对话框关闭，buttonIndex为0表示左按钮，1表示右按钮
        void onConfirm(int buttonIndex);
    }

    /**
     * Set to true by a button click so that onDismiss skips its own report for the same close.
     */
    private static boolean handled = false;
    private static ExDialog dlg;

    // buttonRight为null时，对话框只有一个按钮
    public static void showDialog(final String message,
                                  final String buttonLeft,
                                  final String buttonRight,
                                  final InfoDialogListener listener) {
        handled = false;
        // The views are filled in the owner callback, which receives the inflated confirm_dlg
        // view.
        dlg = new ExDialog(BaseApplication.getInstance().currentActivity(), R.layout.confirm_dlg, 250, new ExDialog.ExDialogOwner() {
            @Override
            public void handleViewCreated(View v) {
                TextView messageView = (TextView) v.findViewById(R.id.message);
                messageView.setText(message);

                ((TextView) v.findViewById(R.id.btnLeftStr)).setText(buttonLeft);
                v.findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is set before cancel() so that any dismiss callback that runs
                        // during the cancel already sees it.
                        handled = true;
                        dlg.cancel();
                        dlg = null;
                        listener.onConfirm(0);
                    }
                });

                // The right button and the divider are made visible only when buttonRight is
                // given; otherwise they keep the visibility set in the layout.
                if (buttonRight != null) {
                    ((TextView) v.findViewById(R.id.btnRightStr)).setText(buttonRight);
                    v.findViewById(R.id.btnRight).setVisibility(View.VISIBLE);
                    v.findViewById(R.id.btnDivider).setVisibility(View.VISIBLE);
                    v.findViewById(R.id.btnRight).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handled = true;
                            dlg.cancel();
                            dlg = null;
                            listener.onConfirm(1);
                        }
                    });
                }
            }
        });

        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!handled) {
                    // A close that did not come from a button reports the rightmost button: 0 with
                    // one button and 1 with two.
                    listener.onConfirm(buttonRight == null ? 0 : 1);
                    dlg = null;
                }
            }
        });
        dlg.show();
    }
}
