/*
 * A dialog that inflates a given layout when it is created and passes the inflated view to its
 * owner to fill. It then sets the window width from a dp value. onCreate calls the owner without a
 * null check, so an owner must be set before the dialog is shown.
 */
package com.dorravik.control;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 自定义宽度的Dialog
 */

public class ExDialog extends AppCompatDialog implements DialogInterface{
    public interface ExDialogOwner{
        void handleViewCreated(View view);
    }
    private int resId;
    private int contentWidth;
    private ExDialogOwner owner;
    public ExDialog(Context context, int resId, int contentWidth, ExDialogOwner owner){
        super(context);
        this.resId = resId;
        this.contentWidth = contentWidth;
        this.owner = owner;
    }

    public ExDialog setOwner(ExDialogOwner owner){
        this.owner = owner;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        View v = LayoutInflater.from(context).inflate(resId, null);
        setContentView(v);
        owner.handleViewCreated(v);
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Converts dp to pixels, rounding to the nearest pixel. With density 2.0 and contentWidth
        // 300 this gives 600.5, truncated to 600. The height keeps the window's own value.
        wl.width = (int)((context.getResources().getDisplayMetrics().density *
                contentWidth) + 0.5);
        window.setAttributes(wl);
    }
}
