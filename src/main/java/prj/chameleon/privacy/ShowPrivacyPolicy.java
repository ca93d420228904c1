/*
 * Shows an AlertDialog with a fixed Chinese policy text. In agreement mode the dialog cannot be
 * cancelled, and each of its two buttons reports to the PrivacyListener. In request mode a single
 * button only closes the dialog. getInstance builds a new object on every call, so dialogs share
 * no state.
 */
package prj.chameleon.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The privacy policy dialog: asked for agreement, or shown on the player's request.
 */
public class ShowPrivacyPolicy {
    /**
     * Tells the player that device model, system version, device ids, network type and account
     * data are collected for login, payment, real-name checks, anti-addiction and updates. It also
     * asks for agreement to the user agreement and privacy policy.
     */
    private static final String POLICY = "欢迎来到本游戏。为提供登录、支付、实名认证、防沉迷和游戏更新服务，"
            + "我们会收集设备型号、系统版本、设备标识、网络类型和账号信息；存储权限用于保存更新包，"
            + "电话权限用于识别设备。我们不会向第三方出售您的个人信息。"
            + "请阅读并同意《用户协议》与《隐私政策》后开始游戏。";
    private final Activity mActivity;
    private final PrivacyListener mListener;

    private ShowPrivacyPolicy(Activity activity, PrivacyListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public static ShowPrivacyPolicy getInstance(Activity activity, PrivacyListener listener) {
        return new ShowPrivacyPolicy(activity, listener);
    }

    /**
     * onRequest false: not cancelable, "同意" → agree(), "不同意" → disagree(); true: one button that closes.
     */
    public void showOutlineDialog(boolean onRequest) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setTitle("用户协议与隐私政策").setMessage(POLICY);
        if (onRequest) {
            // A null listener makes the button only dismiss the dialog.
            builder.setPositiveButton("知道了", null);
        } else {
            // Not cancelable, so back or an outside tap cannot close it; the dialog ends only
            // through agree() or disagree().
            builder.setCancelable(false)
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mListener.agree();
                        }
                    })
                    .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mListener.disagree();
                        }
                    });
        }
        builder.show();
    }
}
