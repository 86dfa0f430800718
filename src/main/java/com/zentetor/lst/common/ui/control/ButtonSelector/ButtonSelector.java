/*
 * Shows a horizontal row of TextView buttons from which at most one title can be selected; the
 * chosen button is highlighted and its title, or "" when the selection is cleared, goes to one
 * listener. Titles come from the buttonTitles XML attribute or a public init call, and each
 * rebuild drops any selection. A button titled "更多..." never becomes selected: the listener's
 * ProvideMoreInfo names an activity, which is started for a result with kRequestCode, and
 * setSelection can then write a value into the selected or first button. The context must be an
 * Activity, since it is cast and used to start that activity.
 */
package com.zentetor.lst.common.ui.control.ButtonSelector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentetor.lst.common.R;

public class ButtonSelector extends LinearLayout {
    /**
     * OnButtonSelecterChanged gets the selected title, or "" when the selection is cleared.
     * ProvideMoreInfo is called only on a tap of a "更多..." button, and its result's fields are
     * read without a null check.
     */
    public interface OnButtonSelecterChangeListener {
        void OnButtonSelecterChanged(View view, String strSelection);
        InfoForGetMore ProvideMoreInfo(ButtonSelector buttonSelector);
    }

    /**
     * Passed to startActivityForResult, so the host activity can pick this result out in its
     * result handling.
     */
    static public final int kRequestCode = 1000;

    private Activity activity;
    private float scale; //屏幕密度
    /**
     * Both are in pixels and start at 13dp and 10dp; init keeps the old value when it is given a
     * negative one.
     */
    int buttonPadding;
    int buttonsMargin;

    private TextView[] buttons;
    private OnButtonSelecterChangeListener listener;

    private String[] titles;

    /**
     * Index into titles and buttons of the highlighted button, or -1 for none; getSelection and
     * the click handling both depend on it.
     */
    private int selectIndex = -1;

    public ButtonSelector(Context context) {
        super(context);
    }

    public ButtonSelector(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public ButtonSelector(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    public void setListener(OnButtonSelecterChangeListener listener) {
        this.listener = listener;
    }

    public String getSelection() {
        return selectIndex != -1?titles[selectIndex]:"";
    }

    /**
     * Renames the selected button and notifies the listener of the new selection, as a tap does.
     * With nothing selected, the first button is renamed and then selected as by a tap; if its new
     * title is "更多...", that launches the activity instead.
     */
    public void setSelection(String selection) {
        int index;
        boolean addedItem = false;
        if (selectIndex == -1) {
            index = 0;
            addedItem = true;
        }
        else
            index = selectIndex;

        // Changing titles as well as the text keeps getSelection and later taps in step with what
        // is shown; at least one button must exist.
        titles[index] = selection;
        buttons[index].setText(selection);

        //没有选中项时，替换第一个按钮并自动选中
        if (addedItem)
            handleButtonClicked(0);
        else if (listener != null)
            listener.OnButtonSelecterChanged(this, selection);
    }

    /**
     * Titles are split on tab characters, so "A\tB\tC" makes three buttons.
     */
    public void init(Context context, String titles, int buttonPadding, int buttonsMargin) {
        init(context, titles.split("\t"), buttonPadding, buttonsMargin);
    }

    /**
     * Rebuilds every button. A negative padding or margin keeps the current value. A selection is
     * dropped with the old buttons, and the listener gets "" as when a selection is cleared.
     */
    public void init(Context context, String[] titles, int buttonPadding, int buttonsMargin) {
        removeAllViews();
        if (selectIndex != -1) {
            selectIndex = -1;
            if (listener != null)
                listener.OnButtonSelecterChanged(this, "");
        }

        this.titles = titles;
        buttons = new TextView[titles.length];

        if (buttonPadding >= 0)
            this.buttonPadding = buttonPadding;

        if (buttonsMargin >= 0)
            this.buttonsMargin = buttonsMargin;

        for (int i = 0; i < titles.length; i++) {
            TextView button = new TextView(context);
            // Adding the button first gives it LinearLayout layout params, which setMargins needs;
            // without them the margin would be silently skipped.
            this.addView(button);
            buttons[i] = button;

            button.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            button.setHeight(dip2px(27));
            // The id equals the array index, which is how the click listener maps a tapped view
            // back to titles and buttons.
            button.setId(i);
            button.setText(titles[i]);
            button.setTextSize(13);

            button.setTextColor(0xff999999);
            button.setPadding(0, dip2px(4), 0, 0);
            button.setBackgroundResource(R.drawable.inactive_button_bg);
            button.setPadding(this.buttonPadding, dip2px(3), this.buttonPadding, 0);

            // Only a left margin, and never on the first button, so spacing falls between buttons
            // and not before the row.
            if (i != 0)
                setMargins(button, this.buttonsMargin, 0, 0, 0);

            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleButtonClicked(v.getId());
                }
            });
        }
    }

    private void init(Context context, final AttributeSet attrs) {
        activity = (Activity)context;

        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        // Density must be read before the dip2px calls below, which scale by it.
        scale = context.getResources().getDisplayMetrics().density;
        buttonPadding = dip2px(13);
        buttonsMargin = dip2px(10);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ButtonSelector);
        if (typedArray != null) {
            String tmpTitles = typedArray.getString(R.styleable.ButtonSelector_buttonTitles);

            if (tmpTitles != null) {
                // The XML dimensions default to the same 13dp and 10dp, and the row is built only
                // when buttonTitles is set.
                init(context, tmpTitles, typedArray.getDimensionPixelSize(R.styleable.ButtonSelector_buttonPadding, dip2px(13)), typedArray.getDimensionPixelSize(R.styleable.ButtonSelector_buttonsMargin, dip2px(10)));
            }

            typedArray.recycle();
        }
    }

    private int dip2px(int dp) {
        // Rounds to the nearest pixel: at density 1.5, 13dp gives 19.5 + 0.5 = 20.
        return (int) (dp * scale + 0.5f);
    }

    private static void setMargins (View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    private void handleButtonClicked(int buttonId) {

        // The "更多..." title launches an activity instead of changing the selection; the listener
        // is used directly here, so one must be set.
        if (titles[buttonId].compareTo("更多...") == 0) {
            InfoForGetMore infoForGetMore = listener.ProvideMoreInfo(this);

            try {
                // Class.forName needs a fully qualified name; if the class cannot be found, the
                // stack trace is printed and nothing starts.
                Class<?> classObj = Class.forName(infoForGetMore.getClassNameForMore());
                Intent intent = new Intent(activity, classObj);

                final Bundle bundle = new Bundle();
                // The info's type and extra text travel in the intent extras under the keys "type"
                // and "extInfo".
                bundle.putInt("type", infoForGetMore.getType());
                bundle.putString("extInfo", infoForGetMore.getExtInfo());
                intent.putExtras(bundle);


                activity.startActivityForResult(intent, kRequestCode);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            String selection = "";
            // A second tap on the selected button clears it, and the listener gets "".
            if (selectIndex == buttonId) {
                buttons[selectIndex].setBackgroundResource(R.drawable.inactive_button_bg);
                buttons[selectIndex].setTextColor(0xff999999);
                selectIndex = -1;
            } else {
                // The old button is reset before the new one is highlighted, keeping at most one
                // button active.
                if (selectIndex != -1) {
                    buttons[selectIndex].setBackgroundResource(R.drawable.inactive_button_bg);
                    buttons[selectIndex].setTextColor(0xff999999);
                }

                selectIndex = buttonId;
                buttons[selectIndex].setBackgroundResource(R.drawable.active_button_bg);
                buttons[selectIndex].setTextColor(0xffffffff);
                selection = titles[buttonId];
            }

            if (listener != null)
                listener.OnButtonSelecterChanged(this, selection);
        }
    }
}
