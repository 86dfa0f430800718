/*
 * Lists gate pass records in a sectioned list where each section holds consecutive records of one
 * calendar day. Teachers page through records 20 at a time, optionally filtered by a RecordQuery
 * returned from another activity. Other users pick a week on the WeekView or a single day from a
 * date picker, load that whole range in one request, and also see an ad banner. Every load goes
 * through Command.getPassRecords, with the inherited httpRequest marking the one pending call:
 * clearData cancels it and replaces records, recordsListener drops answers meant for a replaced
 * list, and handleServerResponse appends records and reports section sizes to the list view.
 */
package com.zentetor.lst.common.ui.main;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.dorravik.control.ActionBar;
import com.dorravik.control.SectionListView;
import com.dorravik.control.WeekView;
import com.lanridex.app.dto.GateRecordsRequest;
import com.lanridex.app.dto.GateRecordsResponse;
import com.lanridex.app.dto.data.GateRecord;
import com.lanridex.app.dto.data.RecordQuery;
import com.zentetor.lst.common.BaseApplication;
import com.zentetor.lst.common.R;
import com.zentetor.lst.common.data.PassRecord;
import com.zentetor.lst.common.network.Command;
import com.zentetor.lst.common.ui.BaseFragment;
import com.zentetor.lst.common.ui.RecordDetailActivity;
import com.zentetor.lst.common.ui.control.AdView;
import com.zentetor.lst.common.utils.JsonUtils;
import com.zentetor.lst.common.utils.Utils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Response;

public class PassPage extends BaseFragment {

    private View page;

    /**
     * Records asked for per page in teacher mode; the offset itself comes from the list view's
     * item count.
     */
    private static final int kPageSize = 20;

    // views
    WeekView weekView;
    SectionListView dataView;

    /**
     * Sections in server order, each non-empty and covering one day; created by clearData, so it
     * is null until initSyncDown first runs.
     */
    private ArrayList<ArrayList<GateRecord>> records;
    /**
     * Filter returned by onActivityResult; null means unfiltered, and it is sent only with page
     * loads.
     */
    private RecordQuery query;
    /**
     * Read once when the view is created; it picks the load mode, the visible controls and the row
     * rendering.
     */
    private boolean isTeacher;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.isTeacher = BaseApplication.getInstance().isTeacher();
        this.page = inflater.inflate(R.layout.pass_page,container,false);
        // The order matters: initActionBar sets weekView and initDataLoadFeature sets dataView,
        // then initListView and initSyncDown both use dataView, and initSyncDown also reads
        // weekView's dates.
        initActionBar();
        initDataLoadFeature();
        initListView();
        dataView.showLoading();
        initSyncDown();

        return page;
    }

    private void initActionBar() {

        this.weekView = (WeekView) page.findViewById(R.id.week_view);
        ActionBar ab = (ActionBar) page.findViewById(R.id.action_bar);

        if(this.isTeacher) {
            ab.hideIcon(0);
            this.weekView.setVisibility(View.GONE);
            page.findViewById(R.id.action_bar).setVisibility(View.GONE);
            page.findViewById(R.id.divider).setVisibility(View.GONE);
        } else {
            // A week change drops the shown records and any pending call, then loads the new
            // range.
            weekView.setWeekViewSelectionChangeListener(new WeekView.WeekViewSelectionChangeListener() {
                @Override
                public void OnWeekViewSelectionChanged(Date selectedDate, Date selectedEndDate) {
                    clearData();
                    loadDataByTime(selectedDate, selectedEndDate);
                }
            });
            Calendar now = Calendar.getInstance();
            weekView.setDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH)
                    , now.get(Calendar.DAY_OF_MONTH)
            );
            ab.setOnActionBarItemClickedListener(new ActionBar.OnActionBarItemClickedListener() {
                @Override
                public void OnActionBarItemClicked(View itemView, int itemIndex) {
                    // Item 0 opens a date picker starting at today; the chosen day moves the week
                    // view and loads that one day.
                    if(itemIndex == 0) {
                        Calendar now = Calendar.getInstance();
                        DatePickerDialog dlg = new DatePickerDialog(getContext(),
                                new DatePickerDialog.OnDateSetListener(){
                                    @Override
                                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                                        setDate(year,month,day);
                                        Calendar c = Calendar.getInstance();
                                        // Calendar.set keeps the current time of day;
                                        // loadDataByTime then sets hours and minutes, giving a
                                        // range from 00:00 to 23:59 on the picked day.
                                        c.set(year,month,day);
                        Date newD = c.getTime();
                        clearData();
                        // The same Date is passed as start and end: loadDataByTime spots the
                        // shared reference and copies it for the end, so the end's 23:59 does not
                        // overwrite the start's 00:00.
                        loadDataByTime(newD,newD);
                    }
                }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
            dlg.show();
        }
    }
});

            initAd();
        }
    }

    private void initAd() {
        AdView adView = (AdView) page.findViewById(R.id.adView);
        adView.setVisibility(View.VISIBLE);
        // Four views, with the ad1 to ad4 images as backgrounds, are handed to the AdView in that
        // order.
        View[] ads = new View[4];
        {
            View v = new View(this.getActivity());
            v.setBackgroundResource(R.mipmap.ad1);
            ads[0] = v;
        }
        {
            View v = new View(this.getActivity());
            v.setBackgroundResource(R.mipmap.ad2);
            ads[1] = v;
        }
        {
            View v = new View(this.getActivity());
            v.setBackgroundResource(R.mipmap.ad3);
            ads[2] = v;
        }
        {
            View v = new View(this.getActivity());
            v.setBackgroundResource(R.mipmap.ad4);
            ads[3] = v;
        }
        adView.setAdViews(ads);
    }

    private void initDataLoadFeature() {
        dataView = (SectionListView) page.findViewById(R.id.data);
        // Non-teacher loads carry no offset or size and fetch a whole date range at once, so
        // pull-to-load-more is turned off for them; teachers keep it, and onLoadMore fetches the
        // next page.
        if(!this.isTeacher) {
            dataView.setPullLoadEnable(false);
        }
    }

    private void initListView() {
        this.dataView.setProvider(new SectionListView.SectionListViewProvider() {
            @Override
            public void FillItem(View convertView, int groupIndex, int childIndex) {
                fillItem(convertView, groupIndex, childIndex);
            }

            @Override
            public void FillItemDevider(View convertView, int groupIndex, int childIndex) {

            }

            // Titles a section with the date of its first record; sections are only created when a
            // record is added to them, so get(0) always exists.
            @Override
            public void FillSectionHeader(View convertView, int groupIndex) {
                ((TextView)convertView.findViewById(R.id.pass_record_section_view_header_content)).setText(
                        Utils.getDateStringAsTitle(records.get(groupIndex).get(0).getTime(),"yyyy/MM/dd")
                );
            }

            @Override
            public void FillSectionDevider(View convertView, int groupIndex) {

            }

            @Override
            public void FillHeader(View convertView) {

            }

            @Override
            public void OnSectionListItemSelected(View itemView, int groupIndex, int childIndex) {

                Intent intent = new Intent(getActivity(), RecordDetailActivity.class);

                Bundle params = new Bundle();
                // The selected record goes to the detail screen serialized to JSON under the
                // "base" extra.
                params.putString("base", JsonUtils.object2String(records.get(groupIndex).get(childIndex)));
                intent.putExtras(params);

                startActivity(intent);
            }

            @Override
            public void onLoadMore(View contentView) {
                // Load-more and refresh gestures are ignored while any call is pending, so a
                // gesture never cancels a running load.
                if(httpRequest == null) {
                    handleLoadMore();
                }
            }

            @Override
            public void onRefresh(View contentView) {
                if(httpRequest == null) {
                    handleRefresh();
                }
            }
        });
    }

    /**
     * Replaces the section data and empties the list view. After this, getItemCount() drives the
     * next page offset back to 0. A request still pending is cancelled, so the next load is sent.
     */
    private void clearData() {
        if(httpRequest != null) {
            httpRequest.cancel();
            httpRequest = null;
        }
        records = new ArrayList<>();
        this.dataView.clear();
    }

    /**
     * Starts over: after clearData the item count is 0, so teachers get the first page, and other
     * users get the range currently selected on the week view.
     */
    private void initSyncDown() {
        clearData();
        if(isTeacher) {
            loadDataByPage();
        } else {
            loadDataByTime(weekView.getStartDate(), weekView.getEndDate());
        }
    }

    private void setDate(int year, int month, int day) {
        WeekView weekView = (WeekView) page.findViewById(R.id.week_view);
        weekView.setDate(year,month,day);
    }

    private void fillItem(View convertView, int groupIndex, int childIndex) {
        PassRecord record = new PassRecord(records.get(groupIndex).get(childIndex));
        if(!this.isTeacher) {
            record.type = -1;
        }
        record.apply(convertView);
    }

    /**
     * Compares day of month, month and year as the Date getters report them in the default time
     * zone, so two records at different times on the same local day match.
     */
    private boolean isSameDay(Date d1, Date d2) {
        return (d1.getDate() == d2.getDate() && d1.getMonth() == d2.getMonth() && d1.getYear() == d2.getYear());
    }

    private void handleServerResponse(int code, String data) {
        if(code == HttpURLConnection.HTTP_OK) {
            if(data != null) {
                GateRecordsResponse response = JsonUtils.string2ObjectNull2Empty(data, GateRecordsResponse.class);
                ArrayList<GateRecord> last = null;
                GateRecord lastRecord = null;
                // last and lastRecord start at the tail of what is already shown, so a day that
                // spans two pages continues its existing section instead of opening a second one
                // with the same header.
                if(records.size() > 0) {
                    last = records.get(records.size() - 1);
                }
                if(last != null && last.size() > 0) {
                    lastRecord = last.get(last.size() - 1);
                }
                for (int i = 0; i < response.getRecords().size(); i++) {
                    GateRecord cursor = response.getRecords().get(i);
                    // Example: with the last section holding day A and a response of A, A, B, both
                    // A records join that section and B opens a new one; sections only break where
                    // consecutive records differ in day, so out-of-order records split one day
                    // into several sections.
                    if(lastRecord == null || !isSameDay(cursor.getTime(), lastRecord.getTime())) {
                        last = new ArrayList<>();
                        records.add(last);
                    }
                    last.add(cursor);
                    lastRecord = cursor;
                }

                // The list view gets the size of every section, not just the new ones; if the A
                // section held 3 records before the example above, the array is [5, 1].
                final int array[] = new int[records.size()];
                for(int i = 0; i < array.length; ++i) {
                    array[i] = records.get(i).size();
                }

                Utils.runOnUiThread(getActivity(), new Runnable() {
                    @Override
                    public void run() {
                        dataView.handleDataLoaded(array);
                    }
                });
            }
        } else {
            // Both the load-more and refresh indicators are stopped, since either kind of load can
            // end here.
            Utils.runOnUiThread(getActivity(), new Runnable() {
                @Override
                public void run() {
                    dataView.stopLoadMore();
                    dataView.stopRefresh();
                    Utils.showToastMessage(getActivity(),"数据更新失败");
                }
            });
        }
    }

    private void handleLoadMore() {
        loadDataByPage();
    }

    private void handleRefresh() {
        // A refresh also drops any filter set by onActivityResult.
        query = null;
        initSyncDown();
    }

    /**
     * The given Date objects are changed in place. Only hours and minutes are set: the start
     * becomes 00:00 and the end 23:59 of their days.
     */
    private void loadDataByTime(Date startTime, Date endTime) {
        if(this.httpRequest == null) {
            startTime.setHours(0);
            startTime.setMinutes(0);
            // Only a shared reference is copied; two separate Date objects are each changed in
            // place as given.
            if(endTime == startTime) {
                endTime = new Date();
                endTime.setTime(startTime.getTime());
            }
            endTime.setHours(23);
            endTime.setMinutes(59);

            GateRecordsRequest request = new GateRecordsRequest();
            request.setStart(startTime);
            request.setEnd(endTime);

            httpRequest = Command.getPassRecords(request, recordsListener());
        }
    }

    private void loadDataByPage() {
        if(this.httpRequest == null) {
            GateRecordsRequest request = new GateRecordsRequest();
            // Offset is the number of rows already shown, e.g. 40 after two full pages of 20, so
            // each page continues where the last one ended.
            request.setOffset(dataView.getItemCount());
            request.setSize(kPageSize);
            if(query != null) {
                request.setQuery(query);
            }
            httpRequest = Command.getPassRecords(request, recordsListener());
        }
    }

    /**
     * The answer to a records request is handled on the UI thread, which alone reads and replaces
     * records; an answer to a request made before the list was cleared is dropped.
     */
    private Command.CommandListener recordsListener() {
        // Captured when the request is built, so it names the list that the answer belongs to.
        final ArrayList<ArrayList<GateRecord>> target = records;
        return new Command.CommandListener() {
            @Override
            public void handleCommandResult(final int code, final String data, Response response) {
                Utils.runOnUiThread(getActivity(), new Runnable() {
                    @Override
                    public void run() {
                        if(target == records) {
                            PassPage.this.handleServerResponse(code, data);
                            // httpRequest is cleared only for current answers; for dropped ones,
                            // clearData has already cleared it.
                            PassPage.this.httpRequest = null;
                        }
                    }
                });
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(data != null) {
            // Any returned intent is read as a RecordQuery from its "result" extra, whatever the
            // request code.
            this.query = JsonUtils.string2Object(data.getStringExtra("result"), RecordQuery.class);
            // A query whose gender is the empty string is discarded entirely, leaving the page
            // unfiltered.
            if(this.query.getGender() != null && this.query.getGender().isEmpty()) {
                this.query = null;
            }
            // Reloads from the start; in non-teacher mode the query is kept but not sent, since
            // only page loads use it.
            initSyncDown();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
