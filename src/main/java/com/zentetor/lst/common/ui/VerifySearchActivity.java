/*
 * Search screen for verification entries. The "type" extra picks the verified or unverified list
 * in the VerifyContentPage fragment. Every text change reloads that page with the current query.
 */
package com.zentetor.lst.common.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;

import com.dorravik.control.RichEditText;
import com.zentetor.lst.common.R;
import com.zentetor.lst.common.ui.main.VerifyContentPage;

public class VerifySearchActivity extends BaseActivity {
    RichEditText searchView;
    private VerifyContentPage page;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_search);

        // The page is a fragment declared in the layout, so it exists right after setContentView.
        page = (VerifyContentPage)getSupportFragmentManager().findFragmentById(R.id.page);

        // A type of 1 means the verified list, and any other value means unverified. The extras
        // must be present.
        type = getIntent().getExtras().getInt("type");
        page.setIsVerified(type == 1);

        searchView = (RichEditText)findViewById(R.id.search);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit reloads with the whole current text. This includes the empty string
                // after the field is cleared.
                String text = searchView.getText().toString();
                page.loadData(text);
            }
        });
    }
}
