package com.zentetor.lst.common.ui.control;

import android.content.Context;
import android.util.AttributeSet;

import com.dorravik.control.NetworkImageView.NetworkImageView;

/**
 * The user's icon: a NetworkImageView shown from a URL or a local file.
 */
public class UserIconView extends NetworkImageView {
    public UserIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
