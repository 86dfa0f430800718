/*
 * Shows verification records page by page in a LoadableExListView: pending records or already
 * verified ones, as isVerified selects. The user can open a record's detail and, for pending
 * records, agree or deny. The inherited httpRequest is one slot shared by list pages, detail
 * fetches and verify responses, and each of these starts only when it is empty. loadData asks for
 * the next page at offset records.size(), and loadData(String) restarts a name search. showDetail
 * fetches details into detailRecord before opening a dialog whose buttons call sendResponse, and a
 * successful response reloads the list from the start.
 */
package com.zentetor.lst.common.ui.main;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorravik.control.ExDialog;
import com.dorravik.control.LoadableExListView;
import com.lanridex.app.dto.VerifyRecordDetailResponse;
import com.lanridex.app.dto.VerifyRecordsRequest;
import com.lanridex.app.dto.VerifyRecordsResponse;
import com.lanridex.app.dto.VerifyResponseRequest;
import com.zentetor.lst.common.BaseApplication;
import com.zentetor.lst.common.R;
import com.zentetor.lst.common.data.VerifyDetailRecord;
import com.zentetor.lst.common.data.VerifyRecord;
import com.zentetor.lst.common.network.Command;
import com.zentetor.lst.common.ui.BaseFragment;
import com.zentetor.lst.common.utils.InfoDialog;
import com.zentetor.lst.common.utils.JsonUtils;
import com.zentetor.lst.common.utils.Utils;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import okhttp3.Response;

public class VerifyContentPage extends BaseFragment {

    private static final int kPageSize = 20;

    View page;

    LoadableExListView dataView;

    /**
     * Rows loaded so far, in server order; its size is the next page offset, and replacing it is
     * how stale list answers are recognised.
     */
    private ArrayList<VerifyRecord> records;
    /**
     * Set by showDetail with the chosen row, completed by the detail answer, then read by the
     * dialog and by sendResponse.
     */
    private VerifyDetailRecord detailRecord;

    /**
     * Read at each request, so a change after onCreateView affects only later loads; it also
     * decides which row columns and dialog actions are shown.
     */
    protected boolean isVerified = false;

    /**
     * True when the hosting activity's class name contains "Search"; such pages load nothing until
     * loadData(String) supplies a non-empty filter.
     */
    private boolean isSearch;

    private String filter = null;

    /**
     * Non-null while a detail fetch is in progress, which keeps showDetail from starting another
     * one.
     */
    ProgressDialog progressDialog;

    ExDialog dlg;

    protected boolean isTeacher = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.isTeacher = BaseApplication.getInstance().isTeacher();
        this.page = inflater.inflate(R.layout.verify_content_page,container,false);
        records = new ArrayList<>();
        isSearch = this.getActivity().getClass().getName().indexOf("Search") >= 0;

        dataView = (LoadableExListView) page.findViewById(R.id.data);
        this.dataView.setOwner(new LoadableExListView.LoadableExListViewOwner() {
            @Override
            public void FillItem(LoadableExListView dataView, View convertView, int position) {
                VerifyRecord record = records.get(position);
                record.apply(convertView);
                // Pending rows hide the state column, and the type column is shown only to
                // teachers.
                if(! isVerified) {
                    convertView.findViewById(R.id.state).setVisibility(View.GONE);
                }
                if(!isTeacher) {
                    convertView.findViewById(R.id.type).setVisibility(View.GONE);
                }
            }

            @Override
            public void OnExListViewSelected(LoadableExListView dataView, int position) {
                showDetail(position);
            }

            @Override
            public void onRefresh() {
                if(httpRequest == null) {
                    // A new list sets the next offset back to 0 and causes any answer still owed
                    // to the old list to be dropped.
                    records = new ArrayList<>();
                    dataView.setItemCount(0);
                    loadData();
                }
            }

            @Override
            public void onLoadMore() {
                if(httpRequest == null) {
                    loadData();
                }
            }
        });

        if(!isSearch) {
            dataView.showLoading();
            loadData();
        }

        return page;
    }

    private void loadData() {
        if(this.httpRequest == null) {
            VerifyRecordsRequest request = new VerifyRecordsRequest();
            // Example: after two full pages, records holds 40 rows, so this asks for 20 rows
            // starting at offset 40.
            request.setOffset(records.size());
            request.setSize(kPageSize);
            // With no filter, all records are requested; a filter is sent as the name.
            if(this.filter != null) {
                request.setName(this.filter);
            }
            final ArrayList<VerifyRecord> target = records;
            // Both columns' answers are handled alike: on the UI thread, which alone reads and
            // replaces records; an answer to a request made before the list was replaced is
            // dropped. httpRequest is cleared before handling, so follow-up loads started by the
            // handlers are not blocked.
            Command.CommandListener listener = new Command.CommandListener() {
                @Override
                public void handleCommandResult(final int code, final String data, Response response) {
                    Utils.runOnUiThread(getActivity(), new Runnable() {
                        @Override
                        public void run() {
                            if(target == records) {
                                VerifyContentPage.this.httpRequest = null;
                                VerifyContentPage.this.handleServerResponse(code, data);
                            }
                        }
                    });
                }
            };
            if(isVerified) {
                httpRequest = Command.getVerifiedRecords(request, listener);
            } else {
                httpRequest = Command.getVerifyingRecords(request, listener);
            }
        }
    }

    public void setIsVerified(boolean isVerified) {
        this.isVerified = isVerified;
    }

    /**
     * filter must be non-null. An empty filter clears the list and sends no request. A request
     * still pending no longer holds back the new filter's search; a page it brings is dropped.
     */
    public void loadData(String filter) {
        httpRequest = null;
        records = new ArrayList<>();
        this.dataView.clear();
        this.filter = filter;
        if(filter.length() > 0) {
            this.loadData();
        }
    }

    /**
     * Wires the detail dialog once its view exists: cancel closes it, verified records lose the
     * action buttons, and pending ones send 0 for agree and 1 for deny.
     */
    private void handleDetailedDlgCreated(View convertView) {

        convertView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                dlg.cancel();
            }
        });
        if(isVerified) {
            convertView.findViewById(R.id.actions).setVisibility(View.GONE);
        } else {
            convertView.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    sendResponse(0);
                }
            });
            convertView.findViewById(R.id.deny).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    sendResponse(1);
                }
            });
        }

        detailRecord.apply(convertView);

    }

    /**
     * Ignored while another call is pending; the dialog is closed before the request goes out,
     * whatever the outcome.
     */
    private void sendResponse(int verify) {
        if(httpRequest == null) {
            VerifyResponseRequest request = new VerifyResponseRequest();
            request.setId(detailRecord.record.recordId);
            request.setResponse(verify);

            dlg.cancel();

            httpRequest = Command.sendVerifyResponse(request, new Command.CommandListener() {
                @Override
                public void handleCommandResult(int code, String data, Response response) {
                    // Cleared before handling, so the reload started on success is not blocked by
                    // this call.
                    VerifyContentPage.this.httpRequest = null;
                    VerifyContentPage.this.handleServerResponse(code);
                }
            });
        }
    }

    private void handleServerResponse(int code) {
        if(code == HttpURLConnection.HTTP_OK) {
            Utils.runOnUiThread(getActivity(), new Runnable() {
                @Override
                public void run() {
                    // The list restart does not wait for the info dialog to be confirmed; its
                    // listener does nothing.
                    InfoDialog.showDialog("审核提交成功！", "知道了", null, new InfoDialog.InfoDialogListener() {
                        @Override
                        public void onConfirm(int btn) {

                        }
                    });
                    // After a successful response, the list is reloaded from offset 0 with a new
                    // records list.
                    records = new ArrayList<>();
                    dataView.setItemCount(0);
                    loadData();
                }
            });
        } else {
            // On failure the list is left as it is and only a toast is shown.
            Utils.showToastMessage(getActivity(),"审核提交失败");
        }
    }

    private void handleServerResponse(int code, String data) {
        if(code == HttpURLConnection.HTTP_OK) {
            VerifyRecordsResponse response = JsonUtils.string2ObjectNull2Empty(data, VerifyRecordsResponse.class);
            // New rows are appended, and handleDataLoaded gets the total count, e.g. 35 after 20
            // earlier rows and a page of 15.
            for(int i = 0; i < response.getRecords().size(); ++i) {
                VerifyRecord record = new VerifyRecord(response.getRecords().get(i));
                records.add(record);
            }

            Utils.runOnUiThread(getActivity(), new Runnable() {
                @Override
                public void run() {
                    dataView.handleDataLoaded(records.size());
                }
            });

        } else {
            Utils.runOnUiThread(getActivity(), new Runnable() {
                @Override
                public void run() {
                    // Either indicator may be running, since refresh and load-more both end here.
                    dataView.stopLoadMore();
                    dataView.stopRefresh();
                    Utils.showToastMessage(getActivity(),"数据更新失败");
                }
            });
        }
    }

    private void showDetail(int position) {
        // One detail at a time: nothing happens while a progress dialog is open, while any call is
        // pending, or for a position outside records.
        if(progressDialog == null && httpRequest == null && position >= 0 && position < records.size()) {
            detailRecord = new VerifyDetailRecord();
            detailRecord.record = records.get(position);

            progressDialog = Utils.showProgressDialog(getActivity(), "获取审核详情", "正在获取审核详情...");

            if(this.isVerified) {
                this.httpRequest = Command.getVerifiedRecordDetail(records.get(position).recordId, new Command.CommandListener() {
                    @Override
                    public void handleCommandResult(int code, String data, Response response) {
                        // Cleared before handling, as in sendResponse, so the dialog's buttons can
                        // send right away.
                        VerifyContentPage.this.httpRequest = null;
                        handleServerDetailResponse(code, data);
                    }
                });
            } else {
                this.httpRequest = Command.getVerifyingRecordDetail(records.get(position).recordId, new Command.CommandListener() {
                    @Override
                    public void handleCommandResult(int code, String data, Response response) {
                        VerifyContentPage.this.httpRequest = null;
                        handleServerDetailResponse(code, data);
                    }
                });
            }
        }
    }

    private void handleServerDetailResponse(int code, String data) {
        if(code == HttpURLConnection.HTTP_OK) {
            VerifyRecordDetailResponse response = JsonUtils.string2ObjectNull2Empty(data, VerifyRecordDetailResponse.class);

            // Only these detail fields are copied; the row's own data stays in
            // detailRecord.record, set by showDetail.
            detailRecord.idNo = response.getIdNo();
            detailRecord.contact = response.getContact();
            detailRecord.college = response.getCollege();
            detailRecord.visitee = response.getVisitee();
            detailRecord.gate = response.getGate();
            detailRecord.direction = response.getDirection();
            detailRecord.state = response.getState();

            Utils.runOnUiThread(getActivity(), new Runnable() {
                @Override
                public void run() {
                    // A new dialog is created for each detail and kept in dlg, so the cancel and
                    // action handlers can close it.
                    dlg = new ExDialog(getContext(), R.layout.verify_detail_dlg, 340, new ExDialog.ExDialogOwner() {
                        @Override
                        public void handleViewCreated(View convertView) {
                            handleDetailedDlgCreated(convertView);
                        }
                    });
                    dlg.show();
                }
            });
        } else {
            Utils.showToastMessage(getActivity(),"获取详情失败");
        }
        // The progress dialog is closed and cleared on both outcomes, which lets showDetail run
        // again.
        progressDialog.cancel();
        progressDialog = null;
    }
}
