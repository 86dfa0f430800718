/*
 * Wraps a label, a mandatory marker and a RichEditText inflated from a layout, configured once
 * from XML attributes: marker visibility, label text, input background, multi-line mode and
 * password input. The accessors find the children by id on each call, so init must have inflated
 * the layout before they are used. Only the attribute constructors call init.
 */
package com.zentetor.lst.common.ui.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorravik.control.RichEditText;
import com.zentetor.lst.common.R;

public class LabeledEditText extends LinearLayout {
    public LabeledEditText(Context context) {
        super(context);
    }

    public LabeledEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public LabeledEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    public RichEditText getEditText() {
        return (RichEditText)findViewById(R.id.labeled_edit_text_content);
    }

    public void setText(String text)
    {
        ((RichEditText)findViewById(R.id.labeled_edit_text_content)).setText(text);
    }

    public LabeledEditText init(Context context, AttributeSet attrs) {
        // With a null parent, the inflated root's own layout attributes are dropped, so its size
        // is set on the next line.
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.labeled_edit_text, null);
        view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.MATCH_PARENT));
        addView(view);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LabeledEditText);
        if (typedArray != null) {
            // The marker is made visible only when isMandatory is true; otherwise it keeps the
            // layout's visibility.
            if (typedArray.getBoolean(R.styleable.LabeledEditText_isMandatory, false)) {
                findViewById(R.id.labeled_edit_text_mandatory).setVisibility(VISIBLE);
            }

            String label = typedArray.getString(R.styleable.LabeledEditText_label);
            if (label != null)
                ((TextView)findViewById(R.id.labeled_edit_text_label)).setText(label);

            int bgRes = typedArray.getResourceId(R.styleable.LabeledEditText_editTextBackground, 0);
            // A value of 0 means the attribute is absent, so the layout's own background stays.
            if (bgRes > 0) {
                findViewById(R.id.labeled_edit_text_content).setBackgroundResource(bgRes);
            }

            // Multi-line mode drops the row's gravity, aligns text to the top and calls
            // disableClear on the input.
            if (typedArray.getBoolean(R.styleable.LabeledEditText_isMultiLine, false)) {
                LinearLayout layout = (LinearLayout)findViewById(R.id.labeled_edit_text);
                layout.setGravity(Gravity.NO_GRAVITY);
                RichEditText content = (RichEditText)findViewById(R.id.labeled_edit_text_content);
                content.disableClear();
                content.setGravity(Gravity.TOP);
            }

            if (typedArray.getBoolean(R.styleable.LabeledEditText_isPassword, false)) {
                RichEditText content = (RichEditText)findViewById(R.id.labeled_edit_text_content);
                // Combining the text class with the password variation masks the typed characters.
                content.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }

            typedArray.recycle();
        }

        // Returns this so calls can be chained after init.
        return this;
    }

    public String getText() {
        TextView control = (TextView)this.findViewById(R.id.labeled_edit_text_content);
        return control.getText().toString();
    }

    public void setLabel(String label) {
        TextView control = (TextView)this.findViewById(R.id.labeled_edit_text_label);
        control.setText(label);
    }
}
