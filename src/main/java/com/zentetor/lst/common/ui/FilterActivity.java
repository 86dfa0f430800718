/*
 * Lets the user build a RecordQuery from selector sections, an account field and two time pickers,
 * and returns it as JSON in the "result" extra when the screen finishes. onCreate first connects
 * the nine sections to this listener, then asks the server for the filter lists. On success, the
 * first five sections get their buttons and filterItems keeps each section's full tab-joined list;
 * on failure the screen finishes. Each button change writes one field of the shared query. A
 * section's more button calls ProvideMoreInfo for its full list, and the pick that comes back
 * through onActivityResult is set on that section.
 */
package com.zentetor.lst.common.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorravik.control.RichEditText;
import com.lanridex.app.dto.RecordFilterResponse;
import com.lanridex.app.dto.data.LibraryEntity;
import com.lanridex.app.dto.data.RecordQuery;
import com.zentetor.lst.common.R;
import com.zentetor.lst.common.network.Command;
import com.zentetor.lst.common.ui.control.ButtonSelector.ButtonSelector;
import com.zentetor.lst.common.ui.control.ButtonSelector.InfoForGetMore;
import com.zentetor.lst.common.ui.control.ButtonSelectorSection;
import com.zentetor.lst.common.ui.control.LabeledTimePicker;
import com.zentetor.lst.common.utils.JsonUtils;
import com.zentetor.lst.common.utils.Utils;

import java.net.HttpURLConnection;
import java.util.List;

import okhttp3.Response;

public class FilterActivity extends BaseActivity implements ButtonSelectorSection.OnSectionButtonSelecterChangeListener {

    private ButtonSelectorSection pass;
    private ButtonSelectorSection library;
    private ButtonSelectorSection college;
    private ButtonSelectorSection speciality;
    private ButtonSelectorSection class_;
    private ButtonSelectorSection grade;
    private ButtonSelectorSection direction;
    private ButtonSelectorSection state;
    private ButtonSelectorSection gender;

    private ProgressDialog progressDialog = null;
    /**
     * Indexed by section tag 0 to 4, each slot holds that section's full option list joined by
     * tabs, for the list screen that ProvideMoreInfo describes. A slot stays null until the server
     * answers, and also when that list came back empty.
     */
    private String[] filterItems = new String[5];
    /**
     * Filled in by button changes and by the confirm handler; reset replaces it with a fresh
     * query.
     */
    private RecordQuery query = new RecordQuery();
    /**
     * Kept from the server response so that a library name picked on screen can be mapped back to
     * its type number.
     */
    private List<LibraryEntity> libraryEntities;
    /**
     * The section whose more button was pressed last; onActivityResult sets the returned choice on
     * it.
     */
    private ButtonSelectorSection more;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        // Must run before the request, so the section fields are set by the time the response
        // fills them.
        initUi();

        this.progressDialog = Utils.showProgressDialog(this, "获取列表", "正在获取筛选列表...");
        this.httpRequest = Command.getRecordFilter(new Command.CommandListener() {
            @Override
            public void handleCommandResult(int commandCode, String content, Response response) {
                // The dialog and request are dropped on both outcomes, so neither is used again
                // after the reply.
                FilterActivity.this.progressDialog.cancel();
                FilterActivity.this.progressDialog = null;
                FilterActivity.this.httpRequest = null;

                if (commandCode == HttpURLConnection.HTTP_OK) {
                    final RecordFilterResponse res =
                        JsonUtils.string2ObjectNull2Empty(content, RecordFilterResponse.class);

                    // Sections are views, so they are filled on the UI thread. The last two
                    // arguments are the visible button count and the filterItems slot, which
                    // matches the tag that initUi gave each section.
                    Utils.runOnUiThread(FilterActivity.this, new Runnable() {
                        @Override
                        public void run() {

                            libraryEntities = res.getLibrarys();
                            fillButton(FilterActivity.this.pass, res.getGates(), 3, 0);
                            fillObjButton(FilterActivity.this.library, res.getLibrarys(), 4, 1);
                            fillButton(FilterActivity.this.college, res.getColleges(), 3, 2);
                            fillButton(FilterActivity.this.speciality, res.getSpecialities(), 3, 3);
                            fillButton(FilterActivity.this.class_, res.getClazzes(), 3, 4);
                        }
                    });
                } else {
                    // The filter can't be used without the lists, so the screen finishes after the
                    // message.
                    Utils.showToastMessage(FilterActivity.this, "获取筛选列表失败");
                    FilterActivity.this.finish();
                }

            }
        });

        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RichEditText reserverId = (RichEditText)findViewById(R.id.account);
                // Account, start and end are read only when the user confirms, unlike the
                // sections, which write to the query on each change.
                FilterActivity.this.query.setAccount(reserverId.getText().toString());

                LabeledTimePicker start_time = (LabeledTimePicker)findViewById(R.id.start_time);
                FilterActivity.this.query.setStart(start_time.getDate());

                LabeledTimePicker end_time = (LabeledTimePicker)findViewById(R.id.end_time);
                FilterActivity.this.query.setEnd(end_time.getDate());

                Intent intent = new Intent();
                intent.putExtra("result", JsonUtils.object2String(FilterActivity.this.query));
                // RESULT_CANCELED is sent on both confirm and reset. The caller reads the query from
                // the "result" extra.
                FilterActivity.this.setResult(RESULT_CANCELED, intent);
                FilterActivity.this.finish();
            }
        });

        findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty query is returned, and its empty gender tells the caller to drop the
                // filter.
                FilterActivity.this.query = new RecordQuery();
                FilterActivity.this.query.setGender("");
                Intent intent = new Intent();
                intent.putExtra("result", JsonUtils.object2String(FilterActivity.this.query));
                FilterActivity.this.setResult(RESULT_CANCELED, intent);
                FilterActivity.this.finish();
            }
        });
    }

    /**
     * Shows at most buttonNums buttons. A longer list gets its first buttonNums-1 items plus a
     * "更多..." button; a shorter one gets every item. For example, five items with buttonNums 3
     * give [a, b, 更多...], and two items give [a, b]. Either way the whole list, joined by tabs,
     * goes into filterItems[i]. An empty list returns early and leaves the section and slot
     * untouched.
     */
    private void fillButton(ButtonSelectorSection section, List<String> items, int buttonNums, int i) {

        if(items.size()==0)
            return;
        String[] btns;
        if(items.size() > buttonNums) {
            btns = new String[buttonNums];
            for(int j=0; j<buttonNums-1; j++)
                btns[j] = items.get(j);
            btns[buttonNums-1] = "更多...";
        }
        else {
            btns = new String[items.size()];
            items.toArray(btns);
        }

        StringBuilder sb = new StringBuilder();
        // Starting from item 0 puts tabs only between items: a, b, c becomes a\tb\tc.
        sb.append(items.get(0));
        for(int j=1; j<items.size(); j++) {
            sb.append("\t");
            sb.append(items.get(j));
        }
        this.filterItems[i] = sb.toString();
        section.setButtons(btns);
    }

    /**
     * Uses the same layout as fillButton, but the button labels and the tab-joined list are built
     * from each library's name; the type numbers stay in libraryEntities.
     */
    private void fillObjButton(ButtonSelectorSection library, List<LibraryEntity> lib, int buttonNums, int i) {

        if(lib.size()==0)
            return;
        String[] btns;
        if(lib.size() > buttonNums) {
            btns = new String[buttonNums];
            for(int j=0; j<buttonNums-1; j++)
                btns[j] = lib.get(j).getName();
            btns[buttonNums-1] = "更多...";
        }
        else {
            btns = new String[lib.size()];
            for(int j=0; j<lib.size(); j++)
                btns[j] = lib.get(j).getName();
        }

        StringBuilder sb = new StringBuilder();
        sb.append(lib.get(0).getName());
        for(int j=1; j<lib.size(); j++) {
            sb.append("\t");
            sb.append(lib.get(j).getName());
        }
        this.filterItems[i] = sb.toString();
        library.setButtons(btns);
    }

    private void initUi() {

        this.pass = (ButtonSelectorSection)findViewById(R.id.pass);
        initSelector(this.pass, 0);

        this.library = (ButtonSelectorSection)findViewById(R.id.library);
        initSelector(this.library, 1);

        this.college = (ButtonSelectorSection)findViewById(R.id.college);
        initSelector(this.college, 2);

        this.speciality = (ButtonSelectorSection)findViewById(R.id.speciality);
        initSelector(this.speciality, 3);

        this.class_ = (ButtonSelectorSection)findViewById(R.id.class_);
        initSelector(this.class_, 4);

        this.grade = (ButtonSelectorSection)findViewById(R.id.grade);
        initSelector(this.grade, 5);

        this.direction = (ButtonSelectorSection)findViewById(R.id.direction);
        initSelector(this.direction, 6);

        this.state = (ButtonSelectorSection)findViewById(R.id.state);
        initSelector(this.state, 7);

        this.gender = (ButtonSelectorSection)findViewById(R.id.gender);
        initSelector(this.gender, 8);
    }

    private void initSelector(ButtonSelectorSection selector, int tag) {

        // The tag is the index that ProvideMoreInfo reads to choose the filterItems slot.
        selector.setTag(tag);
        selector.setListener(this);
    }

    @Override
    public void OnSectionButtonSelecterChanged(View selecter, String data) {
        // Sections are told apart by view id, not by tag.
        int buttonId = selecter.getId();
        if (buttonId == R.id.pass) {
            this.query.setGate(data);
        } else if (buttonId == R.id.direction) {
            this.query.setDirection(data);
        } else if (buttonId == R.id.state) {
            this.query.setPassState(data);
        } else if (buttonId == R.id.gender) {
            // A cleared gender is null: an empty one is the reset's mark, which drops every filter.
            this.query.setGender(data.isEmpty() ? null : data);
        } else if (buttonId == R.id.library) {
            // A cleared or unknown name leaves 0, which does not narrow.
            this.query.setLibrary(0);
            // The picked name is matched exactly against the stored libraries, and the first
            // match's type is stored.
            for (int i = 0; i < libraryEntities.size(); i++) {
                if (libraryEntities.get(i).getName().compareTo(data) == 0) {
                    this.query.setLibrary(libraryEntities.get(i).getType());
                    return;
                }
            }
        } else if (buttonId == R.id.college) {
            this.query.setCollege(data);
        } else if (buttonId == R.id.speciality) {
            this.query.setSpeciality(data);
        } else if (buttonId == R.id.grade) {
            this.query.setGrade(data);
        } else if (buttonId == R.id.class_) {
            this.query.setClazz(data);
        }
    }

    @Override
    public InfoForGetMore ProvideMoreInfo(ButtonSelectorSection selector) {
        // Remembered so the answer from the list screen goes back to this section.
        this.more = selector;
        int tag = (int)selector.getTag();
        // The list screen is named by its class name and gets this section's tag and its
        // tab-joined options.
        return new InfoForGetMore(
            "com.zentetor.lst.common.ui.FileterItemActivity", tag, this.filterItems[tag]);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent means nothing came back, and then the selection is left as it was.
        if(data != null) {
            String value = data.getStringExtra("result");
            switch (requestCode) {
            // Only answers under the selector's request code are applied.
            case ButtonSelector.kRequestCode:
                this.more.setSelection(value);
                break;
            }
        }
    }
}
