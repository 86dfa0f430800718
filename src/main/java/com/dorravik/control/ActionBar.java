/*
 * A title bar widget that inflates a fixed layout into itself, looks up its title, left and right
 * text and icon views, then fills them from XML attributes. The two attribute-taking constructors
 * run init, which must inflate before implementParams writes to the views. The context-only
 * constructor builds nothing, so init must be called before setTitle or hideIcon. A left-area
 * click finishes the hosting Activity when isAutoGoBack is set and otherwise reports position 0 to
 * the listener; a right-area click reports position 1.
 */
package com.dorravik.control;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravik.control.actionbar.R;

public class ActionBar extends LinearLayout {

    /**
     * A value of 0 means no icon, since setImage ignores any id of 0 or less.
     */
    private int leftIcon = 0;
    private int rightIcon = 0;
    private String title;
    private String leftText;
    private String rightText;
    private TextView titleView;
    private TextView leftTextView;
    private TextView rightTextView;
    private ImageView leftIconView;
    private ImageView rightIconView;
    private Context context;
    private RelativeLayout mLayout;
    /**
     * When this is true and the context is an Activity, a left click finishes it instead of
     * notifying the listener.
     */
    private boolean isAutoGoBack = false;
    private OnActionBarItemClickedListener listener;

    public static interface OnActionBarItemClickedListener {

        /**
         * The view passed is the ActionBar itself, not the clicked child; position is 0 for the
         * left area and 1 for the right.
         */
        void OnActionBarItemClicked(View view, int position);
    }

    public ActionBar(Context context) {
        super(context);
        this.context = context;
    }

    public ActionBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public ActionBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }

    public ActionBar setOnActionBarItemClickedListener(OnActionBarItemClickedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Each call inflates and adds another copy of the layout.
     */
    public ActionBar init(AttributeSet attrs) {
        initUi();
        implementParams(attrs);
        return this;
    }

    /**
     * Position 0 hides the left icon, and any other value hides the right one.
     */
    public void hideIcon(int position) {
        if (position == 0)
            leftIconView.setVisibility(GONE);
        else
            rightIconView.setVisibility(GONE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    private void initUi() {
        // With no parent, the inflated root's layout params are not applied, so full-size params
        // are set by hand.
        mLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.bob_action_bar, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mLayout.setLayoutParams(params);
        addView(mLayout);
        titleView = (TextView) findViewById(R.id.action_bar_title);
        leftIconView = (ImageView) findViewById(R.id.action_bar_left_icon);
        leftTextView = (TextView) findViewById(R.id.action_bar_left_text);
        rightTextView = (TextView) findViewById(R.id.action_bar_right_text);
        rightIconView = (ImageView) findViewById(R.id.action_bar_right_icon);
        // The listener sits on the whole left container, so the icon and the text share one click
        // target.
        findViewById(R.id.action_bar_left).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean flag = false;
                if(isAutoGoBack && context instanceof Activity){
                    flag = true;
                    ((Activity) context).finish();
                }
                // The flag keeps the listener silent once the Activity was finished; a context
                // that is not an Activity falls through to the listener.
                if(!flag && listener != null)
                    listener.OnActionBarItemClicked(ActionBar.this, 0);
            }
        });
        findViewById(R.id.action_bar_right).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null)
                    listener.OnActionBarItemClicked(ActionBar.this, 1);
            }
        });
    }

    private void implementParams(AttributeSet attrs) {
        TypedArray params = context.obtainStyledAttributes(attrs, R.styleable.ActionBar);
        if (params == null)
            return;
        // An absent attribute yields null or 0, which the setters skip, leaving the layout's
        // defaults in place.
        title = params.getString(R.styleable.ActionBar_title);
        leftIcon = params.getResourceId(R.styleable.ActionBar_leftIcon, 0);
        leftText = params.getString(R.styleable.ActionBar_leftText);
        rightIcon = params.getResourceId(R.styleable.ActionBar_rightIcon, 0);
        rightText = params.getString(R.styleable.ActionBar_rightText);
        isAutoGoBack = params.getBoolean(R.styleable.ActionBar_isAutoGoBack, false);
        setText(title, titleView);
        setImage(leftIcon, leftIconView);
        setText(leftText, leftTextView);
        setText(rightText, rightTextView);
        setImage(rightIcon, rightIconView);
        params.recycle();
    }

    /**
     * Besides setting the text, this forces a 17sp size and makes the view visible.
     */
    private void setText(String text, TextView view) {
        if (text == null)
            return;
        view.setText(text);
        view.setTextSize(17f);
        view.setVisibility(VISIBLE);
    }

    private void setImage(int resId, ImageView view) {
        if (resId <= 0)
            return;
        view.setImageResource(resId);
        view.setVisibility(VISIBLE);
    }
}
