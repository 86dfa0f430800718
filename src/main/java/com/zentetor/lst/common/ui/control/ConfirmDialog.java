/*
 * Confirmation dialog with an optional icon, a message and a single wired button. As its own
 * ExDialog owner, it fills in the inflated confirm_dlg view in handleViewCreated. A button click
 * cancels the dialog and then reports button 0 to the listener, if there is one.
 */
package com.zentetor.lst.common.ui.control;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravik.control.ExDialog;
import com.zentetor.lst.common.R;

public class ConfirmDialog extends ExDialog implements ExDialog.ExDialogOwner {
    private OnConfirmDialogButtonClickListener listener;
    private String message;
    private int iconRes;

    public interface OnConfirmDialogButtonClickListener {
        void OnConfirmDialogButtonClicked(View view, int button);
    }

    public ConfirmDialog(Context context, int iconRes, String message, OnConfirmDialogButtonClickListener listener) {
        super(context, R.layout.confirm_dlg, 200, null);
        this.iconRes = iconRes;
        this.message = message;
        this.listener = listener;
        // Registers itself as the ExDialogOwner whose handleViewCreated fills in the icon and
        // message and joins the button.
        setOwner(this);
    }

    /**
     * Without a listener, the button only closes the dialog.
     */
    public ConfirmDialog(Context context, int iconRes, String message) {
        this(context, iconRes, message, null);
    }

    @Override
    public void handleViewCreated(View view) {
        ImageView imageView = (ImageView)view.findViewById(R.id.icon);
        // Any positive resource id is shown. Zero or a negative id hides the icon.
        if (iconRes > 0) {
            imageView.setImageResource(iconRes);
        } else {
            imageView.setVisibility(View.GONE);
        }

        TextView textView = (TextView)view.findViewById(R.id.message);
        textView.setText(message);

        // Only btnLeft gets a handler. The dialog is cancelled before the listener runs, and the
        // listener receives 0 as the button index.
        view.findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                if (listener != null) {
                    listener.OnConfirmDialogButtonClicked(v, 0);
                }
            }
        });
    }
}
