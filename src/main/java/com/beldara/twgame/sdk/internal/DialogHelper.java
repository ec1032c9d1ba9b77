/*
 * Holds at most one Dialog at a time and builds the SDK's progress, full-screen, centered and
 * bottom-anchored dialogs on it. Each show method first dismisses the current dialog, creates a
 * new one with a theme, sets its content, turns off cancel on outside touch and shows it.
 * createDialog must run before setContentView, setCancelableOnTouchOutside and show, because those
 * do nothing while the dialog field is null.
 */
package com.beldara.twgame.sdk.internal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.beldara.twgame.sdk.R;

public class DialogHelper {

    private Context context;

    private Dialog dialog = null;

    public DialogHelper(Context context) {
        this.context = context;
    }

    public void showProgress(String tips) {
        dismiss();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        createDialog(context, R.style.tw_sdk_dialog_no_full_screen);
        View view = inflater.inflate(R.layout.tw_sdk_dialog_progress, null);
        ((TextView) view.findViewById(R.id.tv_progress_dialog_tips)).setText(tips);
        setContentView(view);
        setCancelableOnTouchOutside(false);
        show();
    }

    public void showProgressRes(int addressId) {
        dismiss();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        createDialog(context, R.style.tw_sdk_dialog_no_full_screen);
        View view = inflater.inflate(R.layout.tw_sdk_dialog_progress, null);
        ((TextView) view.findViewById(R.id.tv_progress_dialog_tips)).setText(addressId);
        setContentView(view);
        setCancelableOnTouchOutside(false);
        show();
    }

    public void showFullScreen(View view) {
        dismiss();
        createDialog(context, R.style.tw_sdk_dialog_full_screen);
        setContentView(view);
        setCancelableOnTouchOutside(false);
        show();
    }

    /**
     * The context parameter is used only to read display metrics and is cast to Activity, so a
     * non-Activity context throws ClassCastException. The dialog itself is built with the field
     * context.
     */
    public void showCentered(Context context, View view) {
        dismiss();
        createDialog(this.context, R.style.tw_sdk_dialog_no_full_screen);
        setContentView(view);
        setCancelableOnTouchOutside(false);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);

        DisplayMetrics display = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(display);
        // The dialog is 100 px narrower than the screen; for example, a 1080 px wide display gives
        // a 980 px wide dialog.
        lp.width = display.widthPixels - 100;
        dialog.getWindow().setAttributes(lp);

        show();
    }

    public void showBottom(Context context, View view) {
        dismiss();
        createDialog(this.context, R.style.tw_sdk_dialog_no_full_screen);
        setContentView(view);
        setCancelableOnTouchOutside(false);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        //此处可以设置动画效果
        window.setWindowAnimations(R.style.tw_sdk_dialog_animation);
        DisplayMetrics display = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(display);
        // The bottom dialog spans the full display width, with no margin unlike showCentered.
        lp.width = display.widthPixels;

        //对话框的窗口
        dialog.getWindow().setAttributes(lp);
        show();
    }

    public void createDialog(Context context, int themeId) {
        // Any dialog already present is closed first, so only the newest dialog stays referenced.
        dismiss();
        dialog = new Dialog(context, themeId);
    }

    public void setContentView(View view) {
        if (null != dialog) {
            dialog.setContentView(view);
        }
    }

    public void setCancelableOnTouchOutside(boolean cancel) {
        if (null != dialog) {
            dialog.setCanceledOnTouchOutside(cancel);
        }
    }

    public void show() {
        if (null != dialog && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (null != dialog) {
            // After dismissing and cancelling, the reference is cleared so the guarded helpers
            // above see no dialog, and a second dismiss call does nothing.
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }
    }
}
