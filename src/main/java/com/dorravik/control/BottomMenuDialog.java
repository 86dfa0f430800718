/*
 * A dialog that docks a caller-chosen layout at the bottom of the screen at full width and hands
 * the inflated view to its owner for wiring.
 */
package com.dorravik.control;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dorravik.control.exdialog.R;

public class BottomMenuDialog extends AppCompatDialog implements DialogInterface {

    private BottomMenuDialogOwner owner;
    private int resId;

    public interface BottomMenuDialogOwner{
        void handleViewCreated(BottomMenuDialog dialog, View contentView);
    }

    public BottomMenuDialog(Context context, int mResId, BottomMenuDialogOwner owner) {
        super(context, R.style.bottom_menu_dlg);
        resId = mResId;
        this.owner = owner;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init runs when the dialog is first created, so the owner callback comes on first show.
        super.onCreate(savedInstanceState);
        init();
    }

    public void init(){
        Context mContext = getContext();
        View view = LayoutInflater.from(mContext).inflate(resId, null);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(view);
        window.setWindowAnimations(R.style.bottom_menu_dlg_ani);
        WindowManager.LayoutParams params = window.getAttributes();
        // The width is the display width in pixels.
        params.width = mContext.getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(params);
        // The owner must be non-null, and its callback is where views such as the cancel item can
        // be looked up.
        owner.handleViewCreated(this, view);
    }

    /**
     * findViewById finds the id only after init has set the content, for example from
     * handleViewCreated; the click then cancels the dialog.
     */
    public void setCancelItemResId(int id){
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

}
