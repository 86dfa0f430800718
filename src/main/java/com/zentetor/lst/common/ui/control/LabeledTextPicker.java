/*
 * Shows a label and a content text inflated from a layout. The label is taken from the labelT
 * attribute, and the content is set and read as plain strings. Click listeners go to a search
 * child view rather than to the whole control.
 */
package com.zentetor.lst.common.ui.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentetor.lst.common.R;

public class LabeledTextPicker extends LinearLayout {
    private Context context;

    /**
     * The listener is attached only to the labeled_search child, so it works only once init has
     * inflated the layout, and taps elsewhere in the control do not reach it.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        findViewById(R.id.labeled_search).setOnClickListener(onClickListener);
    }

    public LabeledTextPicker(Context context) {
        super(context);
    }

    public LabeledTextPicker(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public LabeledTextPicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    public LabeledTextPicker init(Context context, AttributeSet attrs) {
        this.context = context;

        // Inflated without a parent, so the match_parent size is set explicitly before the view is
        // added.
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.labeled_text_picker, null);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(view);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LabeledTextPicker);
        if (typedArray != null) {
            String label = typedArray.getString(R.styleable.LabeledTextPicker_labelT);
            if (label != null) {
                ((TextView)findViewById(R.id.labeled_text_picker_label)).setText(label);
            }
            typedArray.recycle();
        }

        return this;
    }

    public void setText(String text)
    {
        ((TextView)findViewById(R.id.labeled_content)).setText(text);
    }

    public String getText()
    {
        return ((TextView)findViewById(R.id.labeled_content)).getText().toString();
    }
}
