/*
 * Searches dorm names as the user types and returns the tapped one in the "result" extra. Each
 * edit clears the list, and text of two or more characters starts a server search. The reply
 * replaces records and the list's item count on the UI thread. The list callbacks index into
 * records, so records and the item count are always changed together. The isSearching flag allows
 * only one request at a time.
 */
package com.zentetor.lst.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.dorravik.control.ExListView;
import com.dorravik.control.RichEditText;
import com.lanridex.app.dto.GetDormsResponse;
import com.zentetor.lst.common.R;
import com.zentetor.lst.common.network.Command;
import com.zentetor.lst.common.utils.JsonUtils;
import com.zentetor.lst.common.utils.Utils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class GetDormsActivity extends BaseActivity {

    ExListView dataView;
    RichEditText searchView;

    /**
     * The list behind the view. It is always replaced as a whole, never edited in place.
     */
    private List<String> records;
    /**
     * Set while a request is pending and cleared once its reply is handled.
     */
    boolean isSearching = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_dorms);

        this.dataView = (ExListView) findViewById(R.id.data);
        dataView.setOwner(new ExListView.ExListViewOwner() {
            @Override
            public void FillItem(ExListView listView, View view, int index) {
                TextView name = (TextView) view.findViewById(R.id.content);
                name.setText(records.get(index));
            }

            @Override
            public void OnExListViewSelected(ExListView listView, int index) {
                // Indexes outside records are ignored.
                if (index >= records.size() || index < 0)
                    return;
                Intent intent = new Intent();
                intent.putExtra("result", records.get(index));
                GetDormsActivity.this.setResult(RESULT_CANCELED, intent);
                GetDormsActivity.this.finish();
            }
        });

        this.searchView = (RichEditText) findViewById(R.id.filter);
        this.searchView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {

                String info = GetDormsActivity.this.searchView.getText().toString();
                clearData();

                // A single character is not searched; two or more are.
                if (info.length() > 1) {
                    GetDormsActivity.this.search(info);
                }
            }
        });

        // Starts with an empty list and zero items.
        clearData();
    }

    private void clearData() {
        this.records = new ArrayList<String>();
        this.dataView.setItemCount(0);
    }

    private void search(String keyword) {

        // While a search is pending, new searches are skipped, not queued, so text typed meanwhile
        // gets no search of its own.
        if (this.isSearching)
            return;

        isSearching = true;
        // Any earlier request still held is cancelled before the new one is stored.
        if (this.httpRequest != null) {
            this.httpRequest.cancel();
            this.httpRequest = null;
        }

        this.httpRequest = Command.getDorms(keyword, new Command.CommandListener() {
            @Override
            public void handleCommandResult(int commandCode, String content, Response response) {

                GetDormsActivity.this.httpRequest = null;
                GetDormsActivity.this.handleServerResponse(commandCode, content);
            }
        });
    }

    private void handleServerResponse(int rescode, String content) {

        if (rescode == HttpURLConnection.HTTP_OK) {

            // A null body on success leaves the list empty.
            if (content != null) {
                final GetDormsResponse res =
                    JsonUtils.string2ObjectNull2Empty(content, GetDormsResponse.class);
                Utils.runOnUiThread(this, new Runnable() {
                    @Override
                    public void run() {
                        GetDormsActivity.this.records = res.getRecords();
                        GetDormsActivity.this.dataView.setItemCount(GetDormsActivity.this.records.size());
                    }
                });
            }
        } else {
            Utils.runOnUiThread(this, new Runnable() {
                @Override
                public void run() {
                    Utils.showToastMessage(GetDormsActivity.this, "服务器错误");
                }
            });
        }

        // Cleared on both outcomes so that the next edit can search again.
        this.isSearching = false;
    }
}
