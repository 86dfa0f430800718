/*
 * Searches users by name as the user types and returns the tapped user's name and uid. Each edit
 * clears the grouping and the list, and text of two or more characters starts a server search. The
 * reply is handled on the UI thread, and only if records is still the list that was current when
 * the request began. Its users are grouped into sections by class, and each section's size goes to
 * the list view. The list callbacks read records by section and index, so their numbers come from
 * that same grouping.
 */
package com.zentetor.lst.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.dorravik.control.RichEditText;
import com.dorravik.control.richlistview.RichListView;
import com.lanridex.app.dto.GetUserInfosResponse;
import com.lanridex.app.dto.data.UserInfo;
import com.zentetor.lst.common.R;
import com.zentetor.lst.common.network.Command;
import com.zentetor.lst.common.utils.JsonUtils;
import com.zentetor.lst.common.utils.Utils;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import okhttp3.Response;

public class GetUsersActivity extends BaseActivity {

    RichListView dataView;
    RichEditText searchView;

    /**
     * The outer list holds the sections; each inner list holds the users of one class, in response
     * order.
     */
    private ArrayList<ArrayList<UserInfo>> records;
    boolean isSearching = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_users);

        this.dataView = (RichListView) findViewById(R.id.data);
        dataView.setOwner(new RichListView.RichListViewOwner() {

            @Override
            public void onRefresh(View view) {
            }

            @Override
            public void onLoadMore(View view) {
            }

            @Override
            public void OnRichListViewSelected(View view, int section, int index) {

                // Name and uid go back to the caller in these two extras.
                UserInfo user = records.get(section).get(index);
                Intent intent = new Intent();
                intent.putExtra("name", user.getName());
                intent.putExtra("uid", user.getUserId());
                GetUsersActivity.this.setResult(RESULT_CANCELED, intent);
                GetUsersActivity.this.finish();
            }

            @Override
            public void FillHeader(View view, int index) {

                TextView name = (TextView) view.findViewById(R.id.header);
                // A section's header is the class of its first user, which every user in that
                // section shares.
                name.setText(records.get(index).get(0).getClazz());
            }

            @Override
            public void FillItem(View view, int section, int index) {

                TextView name = (TextView) view.findViewById(R.id.content);
                name.setText(records.get(section).get(index).getName());
            }
        });

        this.searchView = (RichEditText) findViewById(R.id.name);
        this.searchView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {

                String info = GetUsersActivity.this.searchView.getText().toString();
                clearData();

                if (info.length() > 1) {
                    GetUsersActivity.this.search(info);
                }
            }
        });

        clearData();
    }

    private void search(String keyword) {

        if (this.isSearching)
            return;

        isSearching = true;
        if (this.httpRequest != null) {
            this.httpRequest.cancel();
            this.httpRequest = null;
        }

        // records is replaced on each edit, so comparing against this reference shows whether the
        // reply still belongs to the current text.
        final ArrayList<ArrayList<UserInfo>> target = this.records;
        this.httpRequest = Command.getUserInfo(keyword, new Command.CommandListener() {
            @Override
            public void handleCommandResult(final int commandCode, final String content, Response response) {

                // Handled on the UI thread, which alone reads and replaces records; the answer
                // for a text edited since is dropped.
                Utils.runOnUiThread(GetUsersActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        if (target == records) {
                            GetUsersActivity.this.httpRequest = null;
                            GetUsersActivity.this.handleServerResponse(commandCode, content);
                        }
                    }
                });
            }
        });
    }

    private void clearData() {
        // Each edit starts a fresh, empty grouping. The response handler appends sections to it.
        // A search still pending is for the old text, so the next search replaces it.
        this.isSearching = false;
        this.records = new ArrayList<>();
        this.dataView.clear();
    }

    private void handleServerResponse(int rescode, String content) {

        if (rescode == HttpURLConnection.HTTP_OK) {

            if (content != null) {
                final GetUserInfosResponse res =
                    JsonUtils.string2ObjectNull2Empty(content, GetUserInfosResponse.class);

                UserInfo pre = null;
                ArrayList<UserInfo> arr = null;

                // group consecutive users of the same class into one section
                for (int i = 0; i < res.getRecords().size(); i++) {
                    UserInfo info = res.getRecords().get(i);
                    // A new section starts at the first user and wherever the class differs from
                    // the one before. For example, classes A, A, B, A give three sections of sizes
                    // 2, 1 and 1, because grouping follows runs and does not sort.
                    if (i == 0 || info.getClazz().compareTo(pre.getClazz()) != 0) {
                        arr = new ArrayList<>();
                        records.add(arr);
                    }
                    arr.add(info);
                    pre = info;
                }

                // The section sizes are copied into an int array for the list view; the case above
                // gives {2, 1, 1}.
                final int[] buff = new int[this.records.size()];
                for (int i = 0; i < buff.length; i++)
                    buff[i] = this.records.get(i).size();

                Utils.runOnUiThread(this, new Runnable() {
                    @Override
                    public void run() {
                        dataView.handleDataLoaded(buff);
                    }
                });
            }
        } else {

            Utils.runOnUiThread(this, new Runnable() {
                @Override
                public void run() {
                    Utils.showToastMessage(GetUsersActivity.this, "服务器错误");
                }
            });
        }

        // Cleared on both outcomes so that later searches can run.
        isSearching = false;
    }
}
