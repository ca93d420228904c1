/*
 * Tells the user that certification is required and offers two choices: confirm opens the form and
 * logout notifies the host listener, and both finish this screen. When an Intent reaches an
 * existing instance, onNewIntent stores it and runs the setup again.
 */
package prj.chameleon.certification;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import prj.chameleon.base.BaseActivity;
import prj.chameleon.util.ResourceUtils;

public class NoCertificationLimitTipActivity extends BaseActivity {

    private Button mConfirm;
    private TextView mLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return the new Intent rather than the one that
        // first started the activity.
        setIntent(intent);
        getContentView();
        // onCreate is re-run with an empty Bundle, followed by the three init hooks in order. This
        // rebinds the fields and listeners on the reused instance before any click arrives.
        onCreate(new Bundle());
        initVariable();
        initView();
        initListener();
    }

    @Override
    public void initVariable() {
        mConfirm = findViewById(ResourceUtils.getId(this, "agent_jh_confirm"));
        mLogout = findViewById(ResourceUtils.getId(this, "agent_jh_logout"));
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {
        mConfirm.setOnClickListener(this);
        mLogout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == mConfirm.getId()) {
            confirm();
        } else if (id == mLogout.getId()) {
            logout();
        }
    }

    /**
     * Confirm opens the certification form and finishes this tip. Closing that form without
     * certifying brings back a new tip.
     */
    private void confirm() {
        Intent intent = new Intent();
        intent.setClass(this, CertificationActivity.class);
        startActivity(intent);
        finish();
    }

    private void logout() {
        CertificationAction.getInstance().getCertificationListener().onLogout();
        finish();
    }

    @Override
    public int getContentView() {
        return ResourceUtils.getLayoutId(this, "agent_jh_activity_no_certification_limit_tip");
    }

}
