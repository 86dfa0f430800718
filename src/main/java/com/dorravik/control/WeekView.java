/*
 * Row of seven day cells for one week, starting on Sunday. setDate fills in the week's dates and
 * selects the given day. Taps grow or collapse a contiguous selection from startIndex to endIndex.
 * Each change repaints the cells and reports the first and last selected dates to the listener.
 * The arrays are created by field initializers, which run after the super constructor and before
 * init, so init can fill dayViews.
 */
package com.dorravik.control;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class WeekView extends LinearLayout
{
    /**
     * Receives the dates of the first and last selected cells after a tap changes the selection.
     */
    public interface WeekViewSelectionChangeListener
    {
        public void OnWeekViewSelectionChanged(Date startDate,Date endDate);
    }

    private WeekViewSelectionChangeListener listener;
    public void setWeekViewSelectionChangeListener(WeekViewSelectionChangeListener listener)
    {
        this.listener = listener;
    }

    /**
     * The Date array holds nothing until setDate runs, so before that this returns null even
     * though the index is 0. A value of -1 is also treated as no selection.
     */
    public Date getStartDate()
    {
        return startIndex == -1 ? null : weekDays[startIndex];
    }

    public Date getEndDate()
    {
        return endIndex == -1 ? null : weekDays[endIndex];
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        //自定义的布局文件
        LinearLayout ll = (LinearLayout)mInflater.inflate(R.layout.week_view, null);
        // Inflating without a parent leaves the root with no layout params, so they are set here
        // before adding it.
        ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        //将自定义的布局文件添加到视图中
        addView(ll);
        for(int i=0;i<7;i++)
        {
            // resId order maps cell i to day i of the week. The tag carries i into the shared
            // click handler.
            TextView view = (TextView)findViewById(resId[i]);
            view.setTag(i);
            dayViews[i] = view;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = (int)view.getTag();
                    boolean needUpdate = true;
                    boolean startChanged = false;
                    // A tap inside the current range collapses it to the tapped day: with 2..4
                    // selected, tapping 3 gives 3..3. A tap outside only moves the nearer end:
                    // tapping 5 gives 2..5, tapping 0 gives 0..4.
                    if(startIndex != -1 && endIndex != -1 && index >= startIndex && index <= endIndex)
                    {
                        startIndex = endIndex = index;
                    }
                    else {
                        if(startIndex == -1)
                        {
                            startIndex = index;
                            startChanged = true;
                        }
                        else if(startIndex > index)
                        {
                            startIndex = index;
                            startChanged = true;
                        }
                        if(endIndex == -1)
                        {
                            endIndex = index;
                        }
                        else if(endIndex < index)
                        {
                            endIndex = index;
                        }
                        else {
                            // the end did not move, so only a moved start needs a refresh
                            needUpdate = startChanged;
                        }
                    }
                    if(needUpdate)
                    {
                        showSelectedDays();
                        if(listener!=null) {
                            listener.OnWeekViewSelectionChanged(getStartDate(),getEndDate());
                        }
                    }
                }
            });
        }
    }

    /**
     * Clears every cell, then paints one of two patterns. A single day gets one rounded
     * background. A range gets a left cap, middle pieces and a right cap, for example 1 left, 2
     * and 3 middle, 4 right for 1..4. Selected text turns white.
     */
    private void showSelectedDays()
    {
        for(int i=0;i<7;i++)
        {
            dayViews[i].setBackground(null);
            dayViews[i].setTextColor(Color.BLACK);
        }
        if(startIndex == endIndex)
        {
            dayViews[startIndex].setBackgroundResource(R.drawable.week_view_single_bg);
        }
        else
        {
            dayViews[startIndex].setBackgroundResource(R.drawable.week_view_left_bg);
            for(int i=startIndex+1;i<endIndex;i++)
            {
                dayViews[i].setBackgroundResource(R.drawable.week_view_bg);
            }
            dayViews[endIndex].setBackgroundResource(R.drawable.week_view_right_bg);
        }

        for(int i=startIndex;i<=endIndex; i++)
        {
            dayViews[i].setTextColor(Color.WHITE);
        }
    }

    public WeekView(Context context) {
        super(context);
        init(context, null);
    }

    public WeekView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WeekView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Selection starts at cell 0 and is moved by taps and setDate.
     */
    private int startIndex = 0;
    private int endIndex = 0;
    private Date weekDays[] = new Date[7];
    private TextView dayViews[] = new TextView[7];
    private int resId[] = new int[]{
            R.id.week_view_day,
            R.id.week_view_day1,
            R.id.week_view_day2,
            R.id.week_view_day3,
            R.id.week_view_day4,
            R.id.week_view_day5,
            R.id.week_view_day6
    };

    /**
     * month is Calendar's zero-based month. The calendar keeps the current time of day, so the
     * stored dates carry it as well.
     */
    public void setDate(int year,int month,int day)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year,month,day);
        int dayofweek = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK counts Sunday as 1, so going back dayofweek-1 days reaches Sunday. A
        // Wednesday (4) steps back 3 days.
        calendar.add(Calendar.DAY_OF_MONTH,-(dayofweek-1));
        for(int i=0;i<7;i++)
        {
            weekDays[i] = calendar.getTime();
            TextView view = (TextView)findViewById(resId[i]);
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            view.setText(dayOfMonth+"");
            // Advances after the current day is read, so the next pass sees the following day.
            calendar.add(Calendar.DAY_OF_MONTH,1);
            // Seven consecutive days never repeat a day of month, so at most one cell matches. If
            // day overflows its month, Calendar rolls it forward, no cell matches, and the earlier
            // selection indices stay.
            if(dayOfMonth == day)
            {
                dayViews[i].setBackgroundResource(R.drawable.week_view_single_bg);
                dayViews[i].setTextColor(Color.WHITE);

                endIndex = startIndex = i;
            }
            else {
                dayViews[i].setBackground(null);
                dayViews[i].setTextColor(Color.BLACK);
            }
        }
    }
}
