/*
 * Builds a small loading dialog that shows only a platform spinner; it is returned unshown, so the
 * caller shows and dismisses it.
 */
package com.fenrorex.education.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

public class DialogFactory {

    /**
     * A bare spinner on a see-through window; back and outside taps close it only when cancelable.
     */
    public static Dialog createLoadingDialog(Context context, boolean cancelable) {
        Dialog dialog = new Dialog(context);
        // Must come before setContentView, as the platform requires for window features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        if (dialog.getWindow() != null) {
            // The transparent background leaves just the spinner visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }
}
