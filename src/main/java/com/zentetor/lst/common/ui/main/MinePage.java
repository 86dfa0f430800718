/*
 * Shows the signed-in user's profile: onCreateView inflates the page and fetches the user's info
 * through Command.getMyInfo, and handleServerResponse copies the answer into a UserInfoRecord that
 * is then applied to the page. The inherited httpRequest holds the pending call and is cleared by
 * its callback. While it is set, or before any info has arrived, clicks on the edit and
 * library-card views do nothing. A returned result that carries a file path updates the icon at
 * once and fetches the info again.
 */
package com.zentetor.lst.common.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanridex.app.dto.MyInfoResponse;
import com.zentetor.lst.common.R;
import com.zentetor.lst.common.data.UserInfoRecord;
import com.zentetor.lst.common.network.Command;
import com.zentetor.lst.common.ui.BaseFragment;
import com.zentetor.lst.common.ui.EditAccountInfoActivity;
import com.zentetor.lst.common.ui.UserInLibraryActivity;
import com.zentetor.lst.common.ui.control.UserIconView;
import com.zentetor.lst.common.utils.JsonUtils;
import com.zentetor.lst.common.utils.Utils;

import java.net.HttpURLConnection;

import okhttp3.Response;

public class MinePage extends BaseFragment implements View.OnClickListener {
    /**
     * Root view inflated in onCreateView; handleServerResponse and onActivityResult both write to
     * it.
     */
    View page;

    /**
     * Null until the first successful info response; each later success replaces it with a new
     * record rather than updating the old one.
     */
    UserInfoRecord infoRecord;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container,savedInstanceState);
        page = inflater.inflate(R.layout.mine_page,container,false);
        page.findViewById(R.id.edit).setOnClickListener(this);
        page.findViewById(R.id.lib_card).setOnClickListener(this);

        // The callback clears httpRequest after handling the answer, and only then does onClick
        // act on clicks again.
        this.httpRequest = Command.getMyInfo(new Command.CommandListener() {
            @Override
            public void handleCommandResult(int code, String data, Response response) {
                handleServerResponse(code,data);
                MinePage.this.httpRequest = null;
            }
        });

        return page;
    }

    @Override
    public void onClick(View v) {
        if(httpRequest == null) {
            // Both screens get the current record serialized to JSON under the "base" extra; only
            // the edit screen is started for a result, with request code 1.
            if (v.getId() == R.id.edit && infoRecord != null) {
                Intent intent = new Intent(getActivity(), EditAccountInfoActivity.class);

                Bundle params = new Bundle();
                params.putString("base", JsonUtils.object2String(this.infoRecord));
                intent.putExtras(params);
                this.startActivityForResult(intent, 1);
            } else if (v.getId() == R.id.lib_card && infoRecord != null) {
                Intent intent = new Intent(getActivity(), UserInLibraryActivity.class);

                Bundle params = new Bundle();
                params.putString("base", JsonUtils.object2String(this.infoRecord));
                intent.putExtras(params);
                this.startActivity(intent);
            }
        }
    }

    private void handleServerResponse(int code, String data) {
        if (code == HttpURLConnection.HTTP_OK) {
            MyInfoResponse myInfoResponse = JsonUtils.string2ObjectNull2Empty(data, MyInfoResponse.class);

            // Fields are copied one by one, so a field that is not copied here stays unset in the
            // record the page and child screens receive.
            infoRecord = new UserInfoRecord();
            infoRecord.imageUrl = myInfoResponse.getIconUrl();
            infoRecord.name = myInfoResponse.getName();
            infoRecord.nickName = myInfoResponse.getNickName();
            infoRecord.role = myInfoResponse.getRole();
            infoRecord.group = myInfoResponse.getGroup();
            infoRecord.percentage = myInfoResponse.getCompletedPercent();
            infoRecord.passCount = myInfoResponse.getGateRecordCount();
            infoRecord.verifiedCount = myInfoResponse.getVerifiedCount();
            infoRecord.verifyingCount = myInfoResponse.getVerifyingCount();
            infoRecord.recordInState = myInfoResponse.getState();
            infoRecord.gender = myInfoResponse.getGender();
            infoRecord.idNo = myInfoResponse.getIdNo();
            infoRecord.age = myInfoResponse.getAge();
            infoRecord.clazz = myInfoResponse.getClazz();
            infoRecord.libImageUrl = myInfoResponse.getLibIconUrl();
            // Only the view update goes through Utils.runOnUiThread; the record itself is built on
            // whatever thread called handleServerResponse.
            Utils.runOnUiThread(getActivity(), new Runnable() {
                @Override
                public void run() {
                    infoRecord.apply(page);
                }
            });
        } else {
            Utils.showToastMessage(getActivity(), "获取个人信息失败");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // requestCode and resultCode are not consulted: any returned intent whose "result" extra
        // is non-null is taken as the new icon file path.
        if(data != null) {
            String path = data.getStringExtra("result");
            if (path != null) {
                ((UserIconView) page.findViewById(R.id.icon)).setImageFile(path);
                // The icon is shown from the local file before the refetch, whose answer then
                // rebuilds infoRecord and reapplies it to the page.
                this.httpRequest = Command.getMyInfo(new Command.CommandListener() {
                    @Override
                    public void handleCommandResult(int code, String data, Response response) {
                        handleServerResponse(code, data);
                        MinePage.this.httpRequest = null;
                    }
                });
            }
        }
    }
}
