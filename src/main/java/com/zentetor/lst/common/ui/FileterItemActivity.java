/*
 * Picker screen that shows a list of strings passed in as one tab-separated extra, narrows it by
 * substring as the user types in the filter box, and returns the tapped string in the "result"
 * extra before finishing. The "type" extra only picks the title.
 */
package com.zentetor.lst.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.dorravik.control.ActionBar;
import com.dorravik.control.ExListView;
import com.dorravik.control.RichEditText;
import com.zentetor.lst.common.R;

import java.util.ArrayList;

//
// 请在调用该对话框之前，设置好type和items字段
//
public class FileterItemActivity extends BaseActivity {
    private String[] items = new String[0];
    /**
     * itemsOrg keeps the full list; items is what the list currently shows, and list positions
     * index items.
     */
    private String[] itemsOrg = new String[0];

    private int type;

    public static final int kPass = 0;
    public static final int kCollege = 1;
    public static final int kType = 2;
    public static final int kClass = 3;

    private static final String[] titles = {
            "选择通道",
            "选择库",
            "选择学院",
            "选择专业",
            "选择班级"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fileter_item);

        Bundle bd = getIntent().getExtras();

        // Extras must be present; type indexes titles directly, so it has to be within 0 to 4.
        type = bd.getInt("type");

        String extraInfo = bd.getString("extInfo");

        if (extraInfo != null) {
            // Splitting "A" and "B" joined by a tab yields two items; an empty extra yields one
            // empty item, and a missing one leaves the list empty.
            itemsOrg = extraInfo.split("\t");

            items = itemsOrg;
        }

        ActionBar bar = (ActionBar)findViewById(R.id.action_bar);

        bar.setTitle(titles[type]);

        final ExListView data = (ExListView)findViewById(R.id.data);
        data.setOwner(new ExListView.ExListViewOwner() {
            @Override
            public void FillItem(ExListView exListView, View view, int pos) {
                fillItem(view, pos);
            }

            @Override
            public void OnExListViewSelected(ExListView exListView, int pos) {
                // Guards against positions outside the current, possibly filtered, items.
                if (pos >= items.length || pos < 0)
                    return;

                Intent finished = new Intent();

                finished.putExtra("result", items[pos]);
                // The chosen item is in the "result" extra.
                setResult(RESULT_CANCELED, finished);
                finish();
            }
        });

        data.setItemCount(items.length);

        final RichEditText filter = (RichEditText)findViewById(R.id.filter);

        filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String filterText = filter.getText().toString();

                if (filterText.isEmpty()) {
                    // Clearing the filter restores the full array itself rather than a copy.
                    items = itemsOrg;

                    data.setItemCount(items.length);
                } else {
                    ArrayList<String> newItems = new ArrayList<String>();

                    for (int i = 0; i < itemsOrg.length; i++) {
                        // Case-sensitive substring match that keeps the original order; filtering
                        // "B" over Apple, Bob, CB keeps Bob and CB.
                        if (itemsOrg[i].indexOf(filterText) >= 0) {
                            newItems.add(itemsOrg[i]);
                        }
                    }

                    items = newItems.toArray(new String[0]);

                    data.setItemCount(items.length);
                }
            }
        });
    }

    private void fillItem(View view,int pos) {
        TextView content = ((TextView) view.findViewById(R.id.content));

        // pos comes from the list, which was sized from items.length, so it stays within items.
        content.setText(items[pos]);
    }
}
