/*
 * Shows a string resource as white, padded text in a wrap-content dialog with a transparent window
 * near the top of the screen. The static show helper adds the dialog under a fixed tag. When the
 * dialog is rebuilt after a restore it has no text, and onCreate uses that tag to dismiss it. A
 * listener set by the caller is told when the fragment is destroyed.
 */
package com.fenrorex.education.curriculum.ui.widget;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

import com.fenrorex.education.common.util.UIUtils;

public class GuideExamDialog extends AppCompatDialogFragment {

    private static final String TAG = GuideExamDialog.class.getSimpleName();

    private OnDismissListener onDismissListener;

    /**
     * Keeps the text in a plain field rather than in arguments, so the text is lost when the
     * system recreates the fragment through the empty constructor.
     */
    @SuppressLint("ValidFragment")
    public GuideExamDialog(int resId) {
        this.resId = resId;
    }

    public GuideExamDialog() {

    }

    @StringRes
    private int resId;
    /**
     * Shows a new dialog under TAG and returns it so the caller can attach a dismiss listener.
     */
    public static GuideExamDialog show(FragmentManager fm, @StringRes int resId) {
        GuideExamDialog guideExamDialog = new GuideExamDialog(resId);
        guideExamDialog.show(fm, TAG);
        return guideExamDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the system is rebuilding the fragment, so whatever is under TAG
        // is closed instead of being shown again without its text.
        if (savedInstanceState != null) {
            GuideExamDialog guideExamDialog = (GuideExamDialog) getFragmentManager().findFragmentByTag(TAG);
            if (guideExamDialog != null) {
                guideExamDialog.dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window is transparent, so the text carries its own white background.
        TextView textView = new TextView(getContext());
        textView.setBackgroundColor(Color.WHITE);
        int padding = UIUtils.INSTANCE.dp2px(getContext(), 16);
        textView.setPadding(padding, padding, padding, padding);
        // resId is 0 when re-created after a restore; onCreate dismisses that one.
        if (resId != 0) {
            textView.setText(resId);
        }
        return textView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs here because the dialog and its window exist by this point. The margins are
        // fractions of the container, so 0.25 moves the box a quarter of the height below the top.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.verticalMargin = 0.25f;
        wlp.horizontalMargin = 0.1f;
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.TOP|Gravity.CENTER;
        window.setAttributes(wlp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Fires on destroy rather than on dismiss. The listener field is not restored, so a
        // rebuilt instance never calls it.
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public interface OnDismissListener {
        void onDismiss();
    }

}
