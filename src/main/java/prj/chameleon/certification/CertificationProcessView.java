/*
 * Shows the in-progress screen, chosen when the stored status is 1. Its single button changes
 * meaning with the stored adult flag and CertificationAction's force-certification status.
 * initView sets the label and onClick repeats the same test on press, each reading the shared
 * state at its own time. Logout goes straight to the result activity's listener.
 */
package prj.chameleon.certification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import prj.chameleon.base.BaseRelativeLayout;
import prj.chameleon.util.ResourceUtils;

public class CertificationProcessView extends BaseRelativeLayout {

    private TextView mLogout;
    private Button mButton;
    CertificationResultActivity.CertificationResultListener mCertificationResultListener;

    public CertificationProcessView(Context context, CertificationResultActivity.CertificationResultListener certificationResultListener) {
        super(context);
        mCertificationResultListener = certificationResultListener;
    }

    @Override
    public void initVariable() {
        mLogout = findViewById(ResourceUtils.getId(mContext, "agent_jh_logout"));
        mButton = findViewById(ResourceUtils.getId(mContext, "agent_jh_button"));
    }

    @Override
    public void initView() {
        // Both conditions must hold: an adult with force status 1 sees continue, while a minor, or
        // an adult with any other force status such as 0, sees exit.
        if (CertificationAction.getInstance().getCertificationInfo().isAdult()
                && CertificationAction.getInstance().getForceCertificationStatus() == 1) {
            mButton.setText("继续游戏");
        } else {
            mButton.setText("退出游戏");
        }
    }

    @Override
    public void initListener() {
        mLogout.setOnClickListener(this);
        mButton.setOnClickListener(this);
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(mContext, "agent_jh_view_certification_process"), this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == mLogout.getId()) {
            mCertificationResultListener.onLogout();
        } else if (id == mButton.getId()) {
            // Routing follows the label: continue goes back to the game; exit takes the exit path,
            // which ends the process.
            if (CertificationAction.getInstance().getCertificationInfo().isAdult()
                    && CertificationAction.getInstance().getForceCertificationStatus() == 1) {
                mCertificationResultListener.onContinueGame();
            } else {
                mCertificationResultListener.onExit();
            }
        }
    }

}
