/*
 * Shows a time-limit notice whose title and content come from the starting Intent's extras. It
 * offers three ways out: exit ends the process, logout notifies the host's listener and closes,
 * and customer service opens the chat page on top of this screen.
 */
package prj.chameleon.certification;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import prj.chameleon.base.BaseActivity;
import prj.chameleon.util.ResourceUtils;

public class GameTimeLimitTipActivity extends BaseActivity {

    private TextView mTitle;
    private TextView mContent;
    private Button mExit;
    private TextView mLogout;
    private TextView mCustomerService;

    @Override
    public void initVariable() {
        mTitle = findViewById(ResourceUtils.getId(this, "agent_jh_title"));
        mContent = findViewById(ResourceUtils.getId(this, "agent_jh_content"));
        mExit = findViewById(ResourceUtils.getId(this, "agent_jh_exit"));
        mLogout = findViewById(ResourceUtils.getId(this, "agent_jh_logout"));
        mCustomerService = findViewById(ResourceUtils.getId(this, "agent_jh_customer_service"));
    }

    @Override
    public void initListener() {
        mExit.setOnClickListener(this);
        mLogout.setOnClickListener(this);
        mCustomerService.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // Without extras the layout's own texts stay. With extras but a missing key, getString
        // returns null and the TextView shows empty text.
        if (getIntent().getExtras() != null) {
            mTitle.setText(getIntent().getExtras().getString("title"));
            mContent.setText(getIntent().getExtras().getString("content"));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == mExit.getId()) {
            finish();
            // finish alone would only close this screen; System.exit then ends the whole process.
            System.exit(0);
        } else if (id == mLogout.getId()) {
            CertificationAction.getInstance().getCertificationListener().onLogout();
            finish();
        } else if (id == mCustomerService.getId()) {
            startActivity(new Intent(this, CustomerServiceActivity.class));
        }
    }

    @Override
    public int getContentView() {
        return ResourceUtils.getLayoutId(this, "agent_jh_activity_game_time_limit_tip");
    }

}
