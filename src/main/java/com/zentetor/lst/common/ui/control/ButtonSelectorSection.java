/*
 * Titled section that wraps a ButtonSelector and re-exposes its selection. Button titles, padding,
 * margin and the section title come from XML attributes, or the buttons can be set later through
 * setButtons. Selection changes and more-info requests from the inner selector are forwarded to
 * the section's listener, with the section passed as the source.
 */
package com.zentetor.lst.common.ui.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentetor.lst.common.R;
import com.zentetor.lst.common.ui.control.ButtonSelector.ButtonSelector;
import com.zentetor.lst.common.ui.control.ButtonSelector.InfoForGetMore;

public class ButtonSelectorSection extends LinearLayout {
    private ButtonSelector selecter;
    private Context context;

    /**
     * Receives forwarded events. It may be null for change events, but not when more info is
     * requested.
     */
    private OnSectionButtonSelecterChangeListener listener;
    public interface OnSectionButtonSelecterChangeListener {
        void OnSectionButtonSelecterChanged(View view, String selection);
        InfoForGetMore ProvideMoreInfo(ButtonSelectorSection section);
    }

    public void setListener(OnSectionButtonSelecterChangeListener listener) {
        this.listener = listener;
    }

    public String getSelection() {
        return selecter.getSelection();
    }

    public void setSelection(String selection) {
        selecter.setSelection(selection);
    }

    public ButtonSelectorSection(Context context) {
        super(context);
    }

    public ButtonSelectorSection(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ButtonSelectorSection(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * -1 for padding and margin matches what init passes when those attributes are absent.
     */
    public void setButtons(String[] buttons) {
        selecter.init(context, buttons, -1, -1);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;

        // The inflated layout fills this view. The ButtonSelector inside it is looked up by id.
        LinearLayout layout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.button_selector_section, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutParams);
        addView(layout);

        selecter = (ButtonSelector)layout.findViewById(R.id.buttonSelecter);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ButtonSelectorSection);
        if (typedArray != null) {
            String buttonTitles = typedArray.getString(R.styleable.ButtonSelector_buttonTitles);
            // -1 is returned when the dimension is not set.
            int padding = typedArray.getDimensionPixelSize(R.styleable.ButtonSelector_buttonPadding, -1);
            int margin = typedArray.getDimensionPixelSize(R.styleable.ButtonSelector_buttonsMargin, -1);
            // Without titles the section starts with no buttons, until setButtons gives them.
            if (buttonTitles != null) {
                selecter.init(context, buttonTitles, padding, margin);
            }

            // A missing section title sets null text on the title view.
            String sectionTitle = typedArray.getString(R.styleable.ButtonSelectorSection_sectionTitles);
            TextView titleView = (TextView)layout.findViewById(R.id.section_title);
            titleView.setText(sectionTitle);

            // The TypedArray is recycled after the last read.
            typedArray.recycle();
        }

        // The selector always reports to this bridge, which substitutes the section for the
        // selector as the source.
        selecter.setListener(new ButtonSelector.OnButtonSelecterChangeListener() {
            @Override
            public void OnButtonSelecterChanged(View view, String selection) {
                if (listener != null) {
                    listener.OnSectionButtonSelecterChanged(ButtonSelectorSection.this, selection);
                }
            }

            @Override
            public InfoForGetMore ProvideMoreInfo(ButtonSelector selector) {
                // No null check here, so a listener must be set before the selector asks for more
                // info.
                return listener.ProvideMoreInfo(ButtonSelectorSection.this);
            }
        });
    }
}
