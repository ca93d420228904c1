/*
 * Base for layouts built in code. The constructor calls getContentView so subclasses can add their
 * children at once, while the variable, view and listener setup waits until the view is attached
 * to a window.
 */
package prj.chameleon.base;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class BaseRelativeLayout extends RelativeLayout implements View.OnClickListener {

    protected Context mContext;

    public BaseRelativeLayout(Context context) {
        super(context);
        mContext = context;
        // This runs before any subclass field initializers or constructor body, so getContentView
        // must not rely on subclass fields.
        getContentView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initVariable();
        initView();
        initListener();
    }

    /**
     *  set up the content view, called from the constructor
     */
    public abstract void getContentView();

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
