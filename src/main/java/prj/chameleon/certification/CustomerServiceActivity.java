/*
 * Shows the customer service page from CertificationAction's URL in a WebView with JavaScript
 * enabled. The close icon is the only registered click target, so any click finishes the activity.
 */
package prj.chameleon.certification;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import prj.chameleon.base.BaseActivity;
import prj.chameleon.util.ResourceUtils;

public class CustomerServiceActivity extends BaseActivity {

    private ImageView mClose;
    private WebView mWebView;

    @Override
    public void initVariable() {
        mWebView = findViewById(ResourceUtils.getId(this, "agent_jh_web_view"));
        mClose = findViewById(ResourceUtils.getId(this, "agent_jh_close"));
    }

    @Override
    public void initView() {

        // The URL is read from CertificationAction each time the views are initialized, so it must
        // be set before this activity opens.
        setWebView(CertificationAction.getInstance().getCustomerUrl());
    }

    @Override
    public void initListener() {
        mClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebView(String customerChatUrl) {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(customerChatUrl);
    }

    @Override
    public int getContentView() {
        return ResourceUtils.getLayoutId(this, "agent_jh_activity_customer_service");
    }

}
