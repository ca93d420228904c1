/*
 * Shows the result screen for a user whose failure count has reached three, offering logout,
 * re-verify and customer service. It holds no logic of its own. Each click goes to the
 * CertificationResultListener passed in by CertificationResultActivity, which finishes or restarts
 * the flow. The base layout's hooks inflate the layout into this view and bind its three controls,
 * and the listener is set once in the constructor.
 */
package prj.chameleon.certification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import prj.chameleon.base.BaseRelativeLayout;
import prj.chameleon.util.ResourceUtils;

public class CertificationFailedMoreThanThreeView extends BaseRelativeLayout {

    private TextView mLogout;
    private Button mReVerify;
    private TextView mCustomerService;

    private final CertificationResultActivity.CertificationResultListener mCertificationResultListener;

    public CertificationFailedMoreThanThreeView(Context context, CertificationResultActivity.CertificationResultListener certificationResultListener) {
        super(context);
        mCertificationResultListener = certificationResultListener;
    }

    @Override
    public void initVariable() {
        mLogout = findViewById(ResourceUtils.getId(mContext, "agent_jh_logout"));
        mReVerify = findViewById(ResourceUtils.getId(mContext, "agent_jh_re_verify"));
        mCustomerService = findViewById(ResourceUtils.getId(mContext, "agent_jh_customer_service"));
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {
        mLogout.setOnClickListener(this);
        mReVerify.setOnClickListener(this);
        mCustomerService.setOnClickListener(this);
    }

    @Override
    public void getContentView() {
        // Inflating with this as root attaches the children directly to this layout, which is what
        // lets findViewById in initVariable find them.
        LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(mContext, "agent_jh_view_certification_failed_more_than_three"), this);
    }

    @Override
    public void onClick(View v) {
        // View IDs decide the action, so the three controls must have distinct ids in the layout.
        int id = v.getId();
        if (id == mLogout.getId()) {
            // 点击注销
            mCertificationResultListener.onLogout();
        } else if (id == mReVerify.getId()) {
            // 点击重新验证
            mCertificationResultListener.onReVerify();
        } else if (id == mCustomerService.getId()) {
            // 点击客服
            mCertificationResultListener.onContactCustomerService();
        }
    }

}
