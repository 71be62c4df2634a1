package com.cylavik.power.ui.widget.loading;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.cylavik.power.R;

/**
 * One loading dialog for the whole app: show replaces the one shown before, dismiss closes it.
 */
public class LoadingDialog {

    private static Dialog dialog;

    public static void show(Context context) {
        dismiss();
        dialog = new Dialog(context, R.style.AppTheme_dailog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(new ProgressBar(context));
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
