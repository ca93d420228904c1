/*
 * Collects a real name and ID card number, signs them with the game, channel and user identifiers,
 * and posts them to the auth URL. The base-class hooks bind the views, attach this activity as the
 * click listener and set the layout. Two text watchers show each delete icon only while its field
 * has text. A status of 0 in the reply stores status and pi in the shared CertificationInfo and
 * closes the form. Any other status, or a network failure, stores status, failure count, age and
 * adult flag and hands over to CertificationResultActivity, which reads that shared state.
 */
package prj.chameleon.certification;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import com.ijunhai.sdk.common.util.Log;
import com.ijunhai.sdk.common.util.SdkInfo;
import com.ijunhai.sdk.common.util.Security;
import com.ijunhai.sdk.common.util.UrlInfo;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.base.BaseActivity;
import prj.chameleon.base.MyTextWatcher;
import prj.chameleon.util.AsyncHttpClientInstance;
import prj.chameleon.util.MetaDataUtil;
import prj.chameleon.util.ResourceUtils;

public class CertificationActivity extends BaseActivity {

    private ImageView mClose;
    private EditText mName;
    private ImageView mNameDelete;
    private EditText mIdCardNumber;
    private ImageView mIdCardNumberDelete;
    private Button mConfirm;
    private TextView mCustomerService;

    @Override
    public void initVariable() {
        // IDs are resolved from resource names at runtime, so the layout must define each of these
        // names; if a view is missing, findViewById returns null and the setOnClickListener calls
        // in initListener throw.
        mClose = findViewById(ResourceUtils.getId(this, "agent_jh_close"));
        mName = findViewById(ResourceUtils.getId(this, "agent_jh_edit_name"));
        mNameDelete = findViewById(ResourceUtils.getId(this, "agent_jh_name_delete"));
        mIdCardNumber = findViewById(ResourceUtils.getId(this, "agent_jh_edit_id_card_number"));
        mIdCardNumberDelete = findViewById(ResourceUtils.getId(this, "agent_jh_id_card_number_delete"));
        mConfirm = findViewById(ResourceUtils.getId(this, "agent_jh_confirm"));
        mCustomerService = findViewById(ResourceUtils.getId(this, "agent_jh_customer_service"));
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {
        mClose.setOnClickListener(this);
        mNameDelete.setOnClickListener(this);
        mIdCardNumberDelete.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mCustomerService.setOnClickListener(this);


        // The watcher checks the field's whole text, not just the change, so clearing the field
        // through deleteName also hides the icon, because setText("") fires onTextChanged.
        mName.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mName.getText().toString().equals("")) {
                    mNameDelete.setVisibility(View.INVISIBLE);
                } else {
                    mNameDelete.setVisibility(View.VISIBLE);
                }
            }
        });

        mIdCardNumber.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mIdCardNumber.getText().toString().equals("")) {
                    mIdCardNumberDelete.setVisibility(View.INVISIBLE);
                } else {
                    mIdCardNumberDelete.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Dispatch compares view IDs, so each of the five clickable views needs its own distinct
        // id.
        int id = view.getId();
        if (id == mClose.getId()) {
            close();
        } else if (id == mNameDelete.getId()) {
            deleteName();
        } else if (id == mIdCardNumberDelete.getId()) {
            deleteIdCardNumber();
        } else if (id == mConfirm.getId()) {
            confirm();
        } else if (id == mCustomerService.getId()) {
            startActivity(new Intent(this, CustomerServiceActivity.class));
        }
    }

    /**
     * Leaving the form without certifying opens the no-certification tip, and finish drops this
     * form from the back stack.
     */
    private void close() {
        Intent intent = new Intent();
        intent.setClass(this, NoCertificationLimitTipActivity.class);
        startActivity(intent);
        finish();
    }

    private void deleteName() {
        mName.setText("");
    }

    private void deleteIdCardNumber() {
        mIdCardNumber.setText("");
    }

    private void confirm() {
        String realName = mName.getText().toString();
        String idCardNumber = mIdCardNumber.getText().toString();

        // If either field is blank, a toast appears and no request is sent; TextUtils.isEmpty
        // treats only null and "" as empty, so input of spaces alone still goes through.
        if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(idCardNumber)) {
            Toast.makeText(this, "请输入完整的认证信息", Toast.LENGTH_LONG).show();
            return;
        }

        RequestParams requestParams = new RequestParams();
        String gameId = SdkInfo.getInstance().getGameId();
        String gameChannelId = MetaDataUtil.getInstance().getGameChannelId();
        String channelId = MetaDataUtil.getInstance().getChannelId();
        String uid = CertificationAction.getInstance().getUid();
        // The values are joined with no separators, in the alphabetical order of their parameter
        // names (channel_id, game_channel_id, game_id, id_card, real_name, user_id); changing that
        // order or adding a separator changes the digest.
        String sign = Security.generateMD5String(
                channelId
                        + gameChannelId
                        + gameId
                        + idCardNumber
                        + realName
                        + uid);
        requestParams.put("game_id", gameId);
        requestParams.put("game_channel_id", gameChannelId);
        requestParams.put("channel_id", channelId);
        requestParams.put("user_id", uid);
        requestParams.put("real_name", realName);
        requestParams.put("id_card", idCardNumber);
        requestParams.put("sign", sign);

        AsyncHttpClientInstance.post(UrlInfo.getAuthUrl(), requestParams, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("certification success, response is " + response);
                // A missing ret defaults to 0 and is handled like an explicit 0: the server's msg
                // is shown and the form stays open for another try.
                int ret = response.optInt("ret", 0);
                if (ret == 0) {
                    Toast.makeText(mContext, response.optString("msg"), Toast.LENGTH_LONG).show();
                } else {
                    try {
                        // A certification_status of 0 means certified: the shared info takes the
                        // status and the content's pi, and the form closes. Any other value also
                        // needs age, is_adult and certification_failure_time in the content.
                        JSONObject content = response.getJSONObject("content");
                        // getInt and getJSONObject throw when a key is absent, so a reply without
                        // content or certification_status ends in the catch below.
                        int certificationStatus = content.getInt("certification_status");
                        if (certificationStatus == 0) {
                            CertificationAction.getInstance().getCertificationInfo().setCertificationStatus(certificationStatus);
                            CertificationAction.getInstance().getCertificationInfo().setPi(content.optString("pi"));
                            Toast.makeText(mContext, "实名认证成功", Toast.LENGTH_LONG).show();
                            // 已成功，关闭此 activity
                            finish();
                        } else {
                            int age = content.getInt("age");
                            boolean isAdult = content.getBoolean("is_adult");
                            int certificationFailureTime = content.getInt("certification_failure_time");

                            // 实名认证状态不为 0 此处要跳转到实名认证结果页面
                            jumpToCertificationResultActivity(certificationStatus, certificationFailureTime, age, isAdult);
                        }
                    } catch (JSONException e) {
                        // A malformed content leaves the form open with no message to the user.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Any HTTP or network failure counts as status 3 with 0 failures.
                // CertificationResultActivity then sees a status other than 1 and a count of 0,
                // which is below 3, so it shows CertificationFailedView.
                jumpToCertificationResultActivity(3, 0, 0, false);
            }
        });
    }

    /**
     * All four fields are written before the result activity starts, because that activity reads
     * them in getContentView during its onCreate. finish means that re-verifying there opens a
     * fresh form.
     */
    private void jumpToCertificationResultActivity(int certificationStatus, int certificationFailureTime, int age, boolean isAdult) {
        CertificationAction.getInstance().getCertificationInfo().setCertificationStatus(certificationStatus);
        CertificationAction.getInstance().getCertificationInfo().setCertificationFailureTime(certificationFailureTime);
        CertificationAction.getInstance().getCertificationInfo().setAge(age);
        CertificationAction.getInstance().getCertificationInfo().setAdult(isAdult);
        startActivity(new Intent(this, CertificationResultActivity.class));
        finish();
    }

    @Override
    public int getContentView() {
        return ResourceUtils.getLayoutId(this, "agent_jh_activity_certification");
    }

}
