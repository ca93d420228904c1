package prj.chameleon.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/*
* All activity should extend BaseActivity
* */

public abstract class BaseActivity extends Activity implements View.OnClickListener {

    protected Context mContext;
    private boolean hasAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        hasAnimation = false;
        setContentView(getContentView());
        initVariable();
        initView();
        initListener();
    }

    @Override
    public void finish() {
        super.finish();
        if (!hasAnimation) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onBackPressed() {
        // do nothing
    }

    /**
     *  get the view layout id, use to setContentView
     */
    public abstract int getContentView();

    /**
     * init variables
     */
    public abstract void initVariable();

    /**
     * init view
     */
    public abstract void initView();

    /**
     * bind click listener
     */
    public abstract void initListener();
}
