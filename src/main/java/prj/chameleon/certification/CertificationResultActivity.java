/*
 * Picks one of three result views from the shared CertificationInfo and gives each the same
 * listener, which carries out its actions. Status 1 gives the process view. Any other status gives
 * the failed view while the failure count is under three, and the repeated-failure view from three
 * up. Back presses are swallowed, so the user must choose one of the offered actions.
 */
package prj.chameleon.certification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class CertificationResultActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
    }

    /**
     * With status 2, a count of 2 gives CertificationFailedView, since 2 < 3, and a count of 3
     * gives CertificationFailedMoreThanThreeView.
     */
    public View getContentView() {
        CertificationInfo certificationInfo = CertificationAction.getInstance().getCertificationInfo();
        if (certificationInfo.getCertificationStatus() == 1) {
            //实名认证中
            return new CertificationProcessView(this, mCertificationResultListener);
        } else {
            if (certificationInfo.getCertificationFailureTime() < 3) {
                //认证失败
                return new CertificationFailedView(this, mCertificationResultListener);
            } else {
                //连续认证失败超过三次
                return new CertificationFailedMoreThanThreeView(this, mCertificationResultListener);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {

    }

    /**
     * This field initializer runs when the instance is built, before onCreate, so the views
     * receive a non-null listener even though it is declared below getContentView.
     */
    private final CertificationResultListener mCertificationResultListener = new CertificationResultListener() {
        @Override
        public void onLogout() {
            CertificationAction.getInstance().getCertificationListener().onLogout();
            finish();
        }

        @Override
        public void onExit() {
            finish();
            // Exit ends the whole process after finishing this screen, not just the certification
            // flow.
            System.exit(0);
        }

        @Override
        public void onContactCustomerService() {
            startActivity(new Intent(CertificationResultActivity.this, CustomerServiceActivity.class));
        }

        @Override
        public void onReVerify() {
            // Re-verify opens a new form and finishes this screen, so the form's next result
            // replaces it rather than stacking on it.
            Intent intent = new Intent();
            intent.setClass(CertificationResultActivity.this, CertificationActivity.class);
            startActivity(intent);
            finish();
        }

        @Override
        public void onContinueGame() {
            finish();
        }
    };

    protected interface CertificationResultListener {
        void onLogout();
        void onExit();
        void onContactCustomerService();
        void onReVerify();
        void onContinueGame();
    }

}
