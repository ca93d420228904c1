/*
 * A modal dialog with a title, a message and up to two buttons, shared as one static instance per
 * Context. Setters only store values in fields. onCreate inflates the layout and binds the views
 * on first show, and refreshView copies the stored values into the views then and on every later
 * show. Button taps go to the registered OnClickListener, and dismiss clears the shared instance
 * so the next getInstance builds a new dialog.
 */
package prj.chameleon.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import prj.chameleon.util.ResourceUtils;

public class CommonDialog extends Dialog {

    private Button btnNegative;
    private Button btnPositive;
    private TextView tvTitle;
    private TextView tvMsg;
    private Context mContext;
    private String message;
    private String title;
    private String positive;
    private String negative;
    private boolean isSingle = false;

    /**
     * Reused while the same Context is passed in. A different Context, or an earlier dismiss,
     * makes getInstance build a fresh dialog, so settings from earlier calls are lost.
     */
    private static CommonDialog commonDialog;
    private OnClickListener onClickListener;

    private CommonDialog(Context context) {
        super(context, ResourceUtils.getStyleId(context, "agent_jh_base_dialog"));
        mContext = context;
    }

    public static CommonDialog getInstance(Context context) {
        if (commonDialog == null || commonDialog.mContext != context) {
            commonDialog = new CommonDialog(context);
        }
        return commonDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(mContext, "agent_jh_custom_dialog"));
        // Neither outside taps nor the back key close the dialog, so the listener's button
        // handlers are the only way out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
        refreshView();
        initEvent();
    }

    private void initEvent() {
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing and the dialog stays open.
                if (onClickListener != null) {
                    onClickListener.onPositiveClick();
                }
            }
        });
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onNegativeClick();
                }
            }
        });
    }

    /**
     * Must run after initView because it writes into the bound views. An empty title hides the
     * title row, an empty message leaves the text view as it was, and empty button labels fall
     * back to the built-in defaults.
     */
    private void refreshView() {
        if (!TextUtils.isEmpty(title)) {

            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(message)) {
            tvMsg.setText(message);
        }
        if (!TextUtils.isEmpty(positive)) {
            btnPositive.setText(positive);
        } else {
            btnPositive.setText("确定");
        }
        if (!TextUtils.isEmpty(negative)) {
            btnNegative.setText(negative);
        } else {
            btnNegative.setText("取消");

        }
        if (isSingle) {
            btnNegative.setVisibility(View.GONE);
            // Single mode hides the negative button and stretches the positive one to full width.
            ViewGroup.LayoutParams layoutParams = btnPositive.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            btnPositive.setLayoutParams(layoutParams);
        } else {
            btnNegative.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void show() {
        // The first super.show call triggers onCreate, so the views exist before refreshView runs;
        // on later shows, refreshView picks up setter changes made since.
        super.show();
        refreshView();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        commonDialog = null;
    }

    private void initView() {
        btnNegative = findViewById(ResourceUtils.getId(mContext, "agent_jh_negative"));
        btnPositive = findViewById(ResourceUtils.getId(mContext, "agent_jh_positive"));
        tvTitle = findViewById(ResourceUtils.getId(mContext, "agent_jh_title"));
        tvMsg = findViewById(ResourceUtils.getId(mContext, "agent_jh_message"));
    }

    public CommonDialog setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }


    public interface OnClickListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    public CommonDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public CommonDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommonDialog setPositive(String positive) {
        this.positive = positive;
        return this;
    }

    public CommonDialog setNegative(String negative) {
        this.negative = negative;
        return this;
    }

    public CommonDialog setSingle(boolean single) {
        isSingle = single;
        return this;
    }
}
