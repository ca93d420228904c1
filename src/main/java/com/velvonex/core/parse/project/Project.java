package com.velvonex.core.parse.project;

import android.content.Context;

import com.velvonex.base.bean.Order;
import com.velvonex.core.announcement.AnnouncementListener;
import com.velvonex.core.callback.LoginListener;
import com.velvonex.core.callback.PayListener;
import com.velvonex.core.parse.channel.Channel;

import prj.chameleon.certification.CertificationAction;

/**
 * The game project over a channel: login passes the announcement first, pay and logout reach the
 * channel.
 */
public abstract class Project {

    protected Channel mChannel;
    protected Context mContext;
    protected LoginListener mLoginListener;
    protected CertificationAction mCertificationAction = CertificationAction.getInstance();

    public void setChannel(Channel channel) {
        mChannel = channel;
    }

    /**
     * No announcement screen exists, so the announcement is closed at once.
     */
    public void login(Context context, LoginListener loginListener) {
        mContext = context;
        mLoginListener = loginListener;
        getAnnouncementListener().onAnnouncementClosed();
    }

    public void pay(Context context, Order order, PayListener payListener) {
        mChannel.pay(context, order, payListener);
    }

    public void logout(Context context) {
        mChannel.logout(context);
    }

    public abstract AnnouncementListener getAnnouncementListener();
}
