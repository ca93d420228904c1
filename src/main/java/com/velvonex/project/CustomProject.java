/*
 * Puts extra steps in front of login and payment before handing off to the channel. Login starts
 * only after the announcement is closed, and payment starts only after the certification check
 * passes. Login outcomes are reported through TemporaryLogUtil, with 1 for success and 0 for
 * failure, before they reach the login listener. Payment outcomes update OrderAction before they
 * reach the caller's PayListener. The channel, context, login listener and certification action
 * used here are inherited from Project.
 */
package com.velvonex.project;

import android.content.Context;

import com.velvonex.base.bean.LoginInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.utils.Log;
import com.velvonex.core.announcement.AnnouncementListener;
import com.velvonex.core.callback.CallBackListener;
import com.velvonex.core.callback.PayListener;
import com.velvonex.core.order.OrderAction;
import com.velvonex.core.parse.project.Project;
import com.velvonex.core.utils.TemporaryLogUtil;

import prj.chameleon.certification.CertificationListener;

public class CustomProject extends Project {

    /**
     * Held as one final instance so getAnnouncementListener returns the same object each time;
     * closing the announcement is what starts the channel login.
     */
    private final AnnouncementListener mAnnouncementListener = new AnnouncementListener() {
        @Override
        public void onAnnouncementClosed() {
            mChannel.login(mContext, new CallBackListener<LoginInfo>() {
                @Override
                public void onSuccess(LoginInfo loginInfo) {
                    TemporaryLogUtil.uploadLog(mContext, "Login", 1);
                    // Only the authorize code from LoginInfo is passed on, not the whole object.
                    mLoginListener.onLoginSuccess(loginInfo.getAuthorizeCode());
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    TemporaryLogUtil.uploadLog(mContext, "Login", 0);
                    mLoginListener.onLoginFail(errorCode, errorMessage);
                }
            });
        }
    };

    @Override
    public void pay(Context context, Order order, PayListener payListener) {
        Log.d("CustomProject pay");
        // The channel payment runs only from onCertified; if the check answers with onLogout, the
        // order is not sent and this method gives payListener no callback.
        mCertificationAction.hasPayLimit(context, new CertificationListener() {
            @Override
            public void onLogout() {
                CustomProject.this.logout(context);
            }

            @Override
            public void onCertified() {
                mChannel.pay(context, order, new PayListener() {
                    @Override
                    public void paySuccess(String velvonexOrderId) {
                        // The id returned by the channel is stored on the order before OrderAction
                        // records it, so the saved order carries that id.
                        order.setVelvonexOrderId(velvonexOrderId);
                        OrderAction.getInstance().addOrder(context, order);
                        payListener.paySuccess(velvonexOrderId);
                    }

                    @Override
                    public void payFail() {
                        OrderAction.getInstance().onPayFail(context, order);
                        payListener.payFail();
                    }
                });
            }
        });
    }

    @Override
    public AnnouncementListener getAnnouncementListener() {
        return mAnnouncementListener;
    }
}
