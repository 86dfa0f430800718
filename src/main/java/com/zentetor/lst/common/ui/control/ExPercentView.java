/*
 * Progress indicator that wraps a PercentCircleView and a text label. setPercent takes a value on
 * a 0–100 scale. Exactly 100 swaps the circle and label for a done view, and any other value shows
 * the circle with a whole-number percent.
 */
package com.zentetor.lst.common.ui.control;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravik.control.PercentCircleView;
import com.zentetor.lst.common.R;

public class ExPercentView extends LinearLayout {
    public ExPercentView(Context context) {
        super(context);
    }

    public ExPercentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ExPercentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        RelativeLayout layout = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.ex_percent_view, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutParams);
        addView(layout);
    }

    /**
     * Each call looks the views up again in the inflated layout.
     */
    public void setPercent(float percent) {
        PercentCircleView circleView = (PercentCircleView)findViewById(R.id.circle);
        circleView.setPercent(percent);

        // The check is exact equality, so 99.9 still shows the circle, labelled "99%".
        if (percent == 100) {
            findViewById(R.id.circle).setVisibility(View.GONE);
            findViewById(R.id.percent).setVisibility(View.GONE);
            findViewById(R.id.done).setVisibility(View.VISIBLE);
        } else {
            // Each call shows its own views again, so a lower value after 100 shows the circle
            // and label.
            findViewById(R.id.done).setVisibility(View.GONE);
            findViewById(R.id.circle).setVisibility(View.VISIBLE);
            findViewById(R.id.percent).setVisibility(View.VISIBLE);

            TextView textView = (TextView)findViewById(R.id.percent);
            // The cast truncates, so 42.7 becomes "42%".
            String text = (int)percent + "%";
            textView.setText(text);
        }
    }
}
