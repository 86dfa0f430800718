/*
 * Shows a label and a date-time text, which the user changes through a date dialog followed by a
 * time dialog. By default init fills in the current date and time. The picked date is held in the
 * staging fields until a time is chosen, and only then are all five fields, the text and the Date
 * updated together. The text shows the month 1-based, while the fields keep Calendar's 0-based
 * month.
 */
package com.zentetor.lst.common.ui.control;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zentetor.lst.common.R;

import java.util.Calendar;
import java.util.Date;

public class LabeledTimePicker extends LinearLayout {
    private Context context;
    private int year;
    /**
     * Month is 0-based as in Calendar; getDateTime adds 1.
     */
    private int month;
    private int day;
    private int hour;
    private int minute;
    /**
     * Null until a default or a full date-and-time pick sets it.
     */
    private Date date;
    /**
     * The staged date from the date dialog; if the time dialog is dismissed without a choice, the
     * shown value stays as it was.
     */
    private int yearT;
    private int monthT;
    private int dayT;

    public LabeledTimePicker(Context context) {
        super(context);
    }

    public LabeledTimePicker(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public LabeledTimePicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    public LabeledTimePicker init(final Context context, final AttributeSet attrs) {
        this.context = context;

        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.labeled_time_picker, null);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(view);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LabeledTimePicker);
        if (typedArray != null) {
            // Defaults to true, so the current time is shown unless hasDefault is set to false.
            boolean hasDefault = typedArray.getBoolean(R.styleable.LabeledTimePicker_hasDefault, true);
            if (typedArray.getBoolean(R.styleable.LabeledTimePicker_isMandatoryTP, false)) {
                findViewById(R.id.labeled_time_picker_mandatory).setVisibility(VISIBLE);
            }

            String label = typedArray.getString(R.styleable.LabeledTimePicker_labelTP);
            if (label != null)
                ((TextView)findViewById(R.id.labeled_time_picker_label)).setText(label);

            int bgRes = typedArray.getResourceId(R.styleable.LabeledTimePicker_timePickerBackground, 0);
            if (bgRes > 0) {
                findViewById(R.id.labeled_time_picker).setBackgroundResource(bgRes);
            }

            typedArray.recycle();

            if (hasDefault) {
                final Calendar calendar = Calendar.getInstance();

                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);

                hour = calendar.get(Calendar.HOUR_OF_DAY);
                minute = calendar.get(Calendar.MINUTE);

                // %02d pads with zeros, so month index 0, day 5, hour 9 and minute 7 give "-01-05
                // 09:07"; %4d pads the year with spaces instead.
                String dateTime = String.format("%4d-%02d-%02d %02d:%02d", year, month + 1, day, hour, minute);
                ((TextView) findViewById(R.id.labeled_time_picker_content)).setText(dateTime);

                date = calendar.getTime();
            }
        }

        findViewById(R.id.labeled_time_picker_selecter).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date dialog opens on today's date, not on the value already shown.
                final Calendar c = Calendar.getInstance();
                new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        setDate(year, monthOfYear, dayOfMonth);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        return this;
    }

    public int[] getDateTime()
    {
        // For example, a Calendar month of 11 comes back as 12.
        return new int[]{year, month + 1, day, hour, minute};
    }

    public Date getDate() {
        return date;
    }

    private void setDate(final int year, final int month, final int day) {
        this.yearT = year;
        this.monthT = month;
        this.dayT = day;

        // The time dialog opens at 00:00 in 24-hour mode, not at the shown time.
        new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                setTime(hourOfDay, minute);
            }
        }, 0, 0, true).show();
    }

    private void setTime(final int hour, final int minute) {
        this.hour = hour;
        this.minute = minute;

        this.year = yearT;
        this.month = monthT;
        this.day = dayT;

        String dateTime = String.format("%4d-%02d-%02d %02d:%02d", year, month + 1, day, hour, minute);
        ((TextView)findViewById(R.id.labeled_time_picker_content)).setText(dateTime);

        final Calendar calendar = Calendar.getInstance();
        // set does not clear seconds and milliseconds, so the Date keeps those from the moment of
        // the pick.
        calendar.set(year, month, day, hour, minute);
        date = calendar.getTime();
    }
}
