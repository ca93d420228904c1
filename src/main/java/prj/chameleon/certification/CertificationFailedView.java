/*
 * Shows the ordinary failed-certification screen with logout and re-verify. It is chosen when the
 * stored status is not 1 and the failure count is below three, and that includes the
 * network-failure case. Both clicks go to the listener supplied by CertificationResultActivity.
 */
package prj.chameleon.certification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import prj.chameleon.base.BaseRelativeLayout;
import prj.chameleon.util.ResourceUtils;

public class CertificationFailedView extends BaseRelativeLayout {

    private TextView mLogout;
    private Button mReVerify;

    private CertificationResultActivity.CertificationResultListener mCertificationResultListener;

    public CertificationFailedView(Context context, CertificationResultActivity.CertificationResultListener certificationResultListener) {
        super(context);
        mCertificationResultListener = certificationResultListener;
    }

    @Override
    public void initVariable() {
        mLogout = findViewById(ResourceUtils.getId(mContext, "agent_jh_logout"));
        mReVerify = findViewById(ResourceUtils.getId(mContext, "agent_jh_re_verify"));
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {
        mLogout.setOnClickListener(this);
        mReVerify.setOnClickListener(this);
    }

    @Override
    public void getContentView() {
        // With this as root the inflated children become children of this view, so initVariable
        // can find them by id.
        LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(mContext, "agent_jh_view_certification_failed"), this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == mLogout.getId()) {
            mCertificationResultListener.onLogout();
        } else if (id == mReVerify.getId()) {
            mCertificationResultListener.onReVerify();
        }
    }
}
