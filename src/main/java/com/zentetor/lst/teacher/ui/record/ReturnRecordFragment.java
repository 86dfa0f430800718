/*
 * Paged list of return records grouped by day, extended by LateReturnFragment and
 * NotReturnedFragment. loadRecords asks the server for the next 20 records, offset by the rows the
 * view already holds. onRecordsLoaded appends them to records, a list of day sections, and then
 * hands the section sizes to the SectionListView. The view's provider reads records to fill
 * section titles and rows. A refresh and a filter result both go through reload, which swaps in a
 * new records list so that replies to older requests are dropped.
 */
package com.zentetor.lst.teacher.ui.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorravik.control.SectionListView;
import com.lanridex.app.dto.ReturnRecordsRequest;
import com.lanridex.app.dto.ReturnRecordsResponse;
import com.lanridex.app.dto.data.RecordQuery;
import com.lanridex.app.dto.data.ReturnRecord;
import com.zentetor.lst.common.BaseApplication;
import com.zentetor.lst.common.network.Command;
import com.zentetor.lst.common.ui.BaseFragment;
import com.zentetor.lst.common.utils.JsonUtils;
import com.zentetor.lst.common.utils.Utils;
import com.zentetor.lst.teacher.R;
import com.zentetor.lst.teacher.data.ComeBackItem;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Response;

public class ReturnRecordFragment extends BaseFragment {
    SectionListView listView = null;
    View rootView = null;
    /**
     * Each inner list is one calendar day of records, kept in the order they arrived. On reload
     * the list is replaced rather than cleared, because pending requests detect stale results by
     * comparing references.
     */
    private ArrayList<ArrayList<ReturnRecord>> records;
    /**
     * Filter from FilterActivity; when it is null, no query is sent.
     */
    private RecordQuery query;
    /**
     * Chooses the request type: true sends 0, false sends 1.
     */
    protected boolean lateReturn = false;
    protected boolean teacher = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        teacher = BaseApplication.getInstance().isTeacher();

        rootView = inflater.inflate(R.layout.come_back_page, container, false);
        listView = (SectionListView) rootView.findViewById(R.id.data);
        listView.setProvider(new SectionListView.SectionListViewProvider() {
            @Override
            public void FillHeader(View view) {
            }

            @Override
            public void FillSectionHeader(View view, int section) {

                TextView tvDate = (TextView)view.findViewById(R.id.date);
                // The section title is the date of its first record. A section is only created
                // together with its first record, so get(0) always exists.
                tvDate.setText(Utils.getDateStringAsTitle(records.get(section).get(0).getExceptionTime(),"yyyy/MM/dd"));
            }

            @Override
            public void FillSectionDevider(View view, int section) {

            }

            @Override
            public void FillItem(View view, int section, int row) {
                bindItem(view,section,row);
            }

            @Override
            public void FillItemDevider(View view, int section, int row) {

            }

            @Override
            public void OnSectionListItemSelected(View view, int section, int row) {

            }

            @Override
            public void onLoadMore(View view) {
                // Load more appends the next page at the current offset and keeps the filter.
                loadRecords();
            }

            @Override
            public void onRefresh(View view) {
                // A refresh drops the filter as well as the loaded records.
                query = null;
                reload();
            }
        });

        records = new ArrayList<>();
        loadRecords();

        return rootView;
    }

    private void loadRecords() {

        ReturnRecordsRequest request = new ReturnRecordsRequest();
        // The offset is the row count the view already holds; for example, after two full pages of
        // 20 the next request starts at 40.
        request.setOffset(listView.getItemCount());
        request.setSize(20);
        if(query != null){
            request.setQuery(query);
        }

        final ArrayList<ArrayList<ReturnRecord>> target = records;
        Command.getReturnRecords(lateReturn ? 0 : 1, request, new Command.CommandListener() {
            @Override
            public void handleCommandResult(final int code, final String strBody, Response response) {
                // The result may arrive off the UI thread, so it is handled on the UI thread,
                // which alone reads and replaces records. A page asked for before a reload is
                // dropped.
                Utils.runOnUiThread(getActivity(), new Runnable() {
                    @Override
                    public void run() {
                        // The check is by reference, so it only works because reload assigns a new
                        // list instead of clearing the old one.
                        if (target == records) {
                            onRecordsLoaded(code, strBody);
                        }
                    }
                });
            }
        });
    }

    private void bindItem(View view, int section, int row) {
        ReturnRecord record = records.get(section).get(row);
        ComeBackItem item = new ComeBackItem();
        // row is the position within its day section, so the shown index restarts at 0 for each
        // day.
        item.index = row;
        item.name = record.getName();
        item.clazz = record.getClazz();
        item.gender = record.getGender();
        item.passTime = "最后通行时间："+ Utils.getDateTimeString(record.getTime());
        item.content = "通道："+ record.getGate();
        item.direction = record.getDirection();
        item.apply(view);
    }

    /**
     * Compares day of month, month and year using Date's field getters, which use the default time
     * zone.
     */
    private boolean isSameDay(Date date1,Date date2){
        return date1.getDate() == date2.getDate() &&
                date1.getMonth() == date2.getMonth() &&
                date1.getYear() == date2.getYear();
    }

    protected void onRecordsLoaded(int code, String strBody) {
        if (code == HttpURLConnection.HTTP_OK) {

            ReturnRecordsResponse response = JsonUtils.string2ObjectNull2Empty(strBody,ReturnRecordsResponse.class);
            ArrayList<ReturnRecord> secRecords;
            // Grouping continues from the last section already loaded. A page whose first records
            // share the previous page's last day extends that section instead of opening a new
            // one.
            if(records.size() > 0){
                secRecords = records.get(records.size() - 1);
            }else{
                secRecords = null;
            }
            ReturnRecord baseRecord = secRecords != null && secRecords.size() > 0 ? secRecords.get(secRecords.size() - 1) : null;
            for (int i = 0;i < response.getRecords().size(); i++) {
                ReturnRecord record = response.getRecords().get(i);
                // A new section starts when a record's exceptionTime falls on a different day from
                // the record before it. For example, records on the 3rd, 3rd and 2nd give sections
                // of 2 and 1. Only neighbours are compared, so a day that is split up within the
                // data produces two sections.
                if(baseRecord == null || !isSameDay(record.getExceptionTime(),baseRecord.getExceptionTime())){
                    secRecords = new ArrayList<>();
                    records.add(secRecords);
                }
                baseRecord = record;
                secRecords.add(record);
            }

            // counts holds the size of every section after the merge, including sections from
            // earlier pages.
            final int[] counts = new int[records.size()];
            for (int i = 0; i < counts.length; i++) {
                counts[i] = records.get(i).size();
            }

            Utils.runOnUiThread(getActivity(), new Runnable() {
                @Override
                public void run() {
                    listView.handleDataLoaded(counts);
                }
            });
        } else {
            // On any code other than 200, both the load-more and refresh indicators are stopped,
            // since either may have started the request. A toast then reports the failure.
            Utils.runOnUiThread(getActivity(), new Runnable() {
                @Override
                public void run() {
                    listView.stopLoadMore();
                    listView.stopRefresh();
                    Utils.showToastMessage(getActivity(), "数据更新失败");
                }
            });
        }
    }

    private void reload() {
        records = new ArrayList<>();
        listView.clear();
        loadRecords();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(data != null){
            // The filter arrives as a JSON string in the "result" extra.
            query = JsonUtils.string2Object(data.getStringExtra("result"),RecordQuery.class);
            // An empty, non-null gender throws away the whole filter, not only the gender. A null
            // gender keeps the filter.
            if(query.getGender() != null && query.getGender().isEmpty()){
                query = null;
            }
            reload();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
