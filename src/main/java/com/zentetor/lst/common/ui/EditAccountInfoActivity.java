/*
 * Account page that shows a user record passed in as JSON and lists four rows: a masked password,
 * gender, role and group. The password row opens ChangePwdActivity; tapping the user info area
 * opens EditUserIconActivity, and a new icon path returned from there is shown and handed on to
 * this activity's caller. actionStrs and actionIcons are indexed by list position, so both must
 * keep the same length as the item count.
 */
package com.zentetor.lst.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravik.control.BottomMenuDialog;
import com.dorravik.control.ExListView;
import com.zentetor.lst.common.R;
import com.zentetor.lst.common.data.UserInfoRecord;
import com.zentetor.lst.common.ui.control.UserIconView;
import com.zentetor.lst.common.utils.JsonUtils;
import com.zentetor.lst.common.utils.Utils;

public class EditAccountInfoActivity extends BaseActivity {
    ExListView listView;
    UserInfoRecord baseRecord;

    /**
     * Row 0 keeps its fixed masked text; rows 1 to 3 are rebuilt in onCreate by appending the
     * record's gender, role and group to their labels.
     */
    private String[] actionStrs = new String[] {"密码：●●●●●●", "性别", "角色：", "我的权限："};
    private int[] actionIcons = new int[] {
            R.mipmap.mine_password,
            R.mipmap.mine_gender,
            R.mipmap.mine_role,
            R.mipmap.mine_right};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_account_info);

        Bundle bd = getIntent().getExtras();

        if (bd != null) {
            String record = bd.getString("base");

            // The "base" extra must be JSON for a UserInfoRecord; without extras baseRecord stays
            // null and the rows keep their bare labels.
            baseRecord = JsonUtils.string2Object(record, UserInfoRecord.class);

            Utils.setTextViewText(this, R.id.nick_name, baseRecord.nickName);
            Utils.setTextViewText(this, R.id.name, baseRecord.name);

            actionStrs[1] = "性别：" + baseRecord.gender;
            actionStrs[2] = "角色：" + baseRecord.role;
            actionStrs[3] = "我的权限：" + baseRecord.group;

            UserIconView icon = (UserIconView)findViewById(R.id.user_icon);

            // An empty or missing image URL leaves the icon view as the layout defines it.
            if (baseRecord.imageUrl != null && !baseRecord.imageUrl.isEmpty()) {
                icon.setImageUrl(baseRecord.imageUrl);
            }
        }

        listView = (ExListView) findViewById(R.id.data);

        listView.setOwner(new ExListView.ExListViewOwner() {
            @Override
            public void FillItem(ExListView list, View view, int pos) {
                TextView cmd = (TextView) view.findViewById(R.id.command);
                ImageView icon = (ImageView) view.findViewById(R.id.icon);

                cmd.setText(actionStrs[pos]);
                icon.setImageResource(actionIcons[pos]);

                // Only the password row shows the forward arrow, matching the one row that reacts
                // to selection.
                if (pos == 0) {
                    view.findViewById(R.id.next).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void OnExListViewSelected(ExListView list, int pos) {
                if (pos == 0) {
                    Intent newTask = new Intent(EditAccountInfoActivity.this, ChangePwdActivity.class);

                    startActivity(newTask);
                }
            }
        });

        // Four rows, one per entry in actionStrs and actionIcons.
        listView.setItemCount(4);

        findViewById(R.id.user_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent editIcon = new Intent(EditAccountInfoActivity.this, EditUserIconActivity.class);

                Bundle bd = new Bundle();

                // Sends null when no record was passed, so the icon editor starts without loading
                // a current image.
                bd.putString("icon", baseRecord != null ? baseRecord.imageUrl : null);

                editIcon.putExtras(bd);
                startActivityForResult(editIcon, 1);
            }
        });
    }

    /**
     * Offers a bottom sheet to pick a gender; a choice only rewrites row 1's text and refreshes
     * the list, with no request sent.
     */
    private void showSelectGenderDlg() {
        final BottomMenuDialog dlg = new BottomMenuDialog(this, R.layout.select_gender_dlg, new BottomMenuDialog.BottomMenuDialogOwner() {
            @Override
            public void handleViewCreated(BottomMenuDialog dlg, View view) {
                dlg.setCancelItemResId(R.id.cancel);

                view.findViewById(R.id.man).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        actionStrs[1] = "性别：" + "男";

                        dlg.cancel();

                        listView.updateData();
                    }
                });

                view.findViewById(R.id.woman).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        actionStrs[1] = "性别：" + "女";

                        dlg.cancel();

                        listView.updateData();
                    }
                });
            }
        });

        dlg.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request and result codes are not checked: any returned intent with a "result" string is
        // taken as the new icon file path.
        if (data != null) {
            String result = data.getStringExtra("result");

            if (result != null) {
                UserIconView icon = (UserIconView)findViewById(R.id.user_icon);

                icon.setImageFile(result);

                Intent finished = new Intent();

                finished.putExtra("result", result);
                // Passes the path on to this activity's own caller.
                setResult(RESULT_OK, finished);
            }
        }
    }
}
