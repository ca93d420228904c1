/*
 * Builds and shows a modal AlertDialog on the given context asking whether to leave the game. The
 * exit button finishes the context when it is an Activity and then ends the whole process. The
 * other button only dismisses the dialog. Nothing is kept between calls.
 */
package com.velvonex.base.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The local exit confirmation, shown when the channel has no exit dialog of its own: exit ends the
 * game, cancel closes the dialog.
 */
public class ExitDialog {
    private final Context mContext;

    private ExitDialog(Context context) {
        mContext = context;
    }

    /**
     * Each call makes a new instance; the context must be one that can host a dialog, such as an
     * Activity.
     */
    public static ExitDialog getInstance(Context context) {
        return new ExitDialog(context);
    }

    public void show() {
        // Not cancelable, so the back key and outside taps do nothing and the player must press
        // one of the two buttons.
        new AlertDialog.Builder(mContext)
                .setMessage("确定要退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mContext instanceof Activity) {
                            ((Activity) mContext).finish();
                        }
                        // Runs even when the context is not an Activity, ending the process with
                        // status 0 after the finish request.
                        System.exit(0);
                    }
                })
                .setNegativeButton("继续游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
