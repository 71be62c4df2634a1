/*
 * Shows a long toast with a custom layout at the bottom or center of the screen, after cancelling
 * the previous one so toasts replace each other instead of queueing. The previous toast is held
 * through a SoftReference, so the collector may clear it and the cancel step is then skipped.
 */
package com.cylavik.power.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cylavik.power.R;

import java.lang.ref.SoftReference;

public class ToastUtil {
    /**
     * Written only on the main path of showToast; a cleared reference and a null field are treated
     * alike.
     */
    private static SoftReference<Toast> lastToast;


    public static void showBottomToast(Context cxt, CharSequence text) {
        showToast(cxt, text, Toast.LENGTH_LONG, Gravity.BOTTOM);
    }

    public static void showCenterToast(Context cxt, CharSequence text) {
        showToast(cxt, text, Toast.LENGTH_LONG, Gravity.CENTER);
    }

    private static void showToast(Context cxt, CharSequence text, int duration, int gravity) {
        if (cxt == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }

        // Cancelling before building the new toast makes a rapid second call replace the first.
        if (!isToastGone(lastToast)) {
            lastToast.get().cancel();
        }
        Toast toast = new Toast(cxt);
        View toastlayout = LayoutInflater.from(cxt).inflate(R.layout.toast_beautiful, null);
        ((TextView) toastlayout.findViewById(R.id.toast_beautiful_tv)).setText(text);
        toast.setView(toastlayout);
        toast.setGravity(gravity, 0, 0);
        toast.setDuration(duration);
        toast.show();
        lastToast = new SoftReference<>(toast);
    }

    /**
     * 判断Toast是否消失
     *
     * @return true, 消失;false, 未消失
     */
    private static boolean isToastGone(SoftReference<Toast> lastToast) {
        // Returns true both when nothing was shown yet and when the collector cleared the
        // reference; it does not check whether the toast is still on screen.
        if (lastToast == null || lastToast.get() == null) {
            return true;
        }
        return false;
    }


}
