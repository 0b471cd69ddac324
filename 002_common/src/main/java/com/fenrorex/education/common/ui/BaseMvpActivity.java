/*
 * Base activity that shows or hides a single loading dialog on the UI thread and fills a shared
 * title bar (title text, back button, right-hand icon) found by fixed view ids. Subclasses return
 * a string resource from initTitleRes to have the title set during onCreate, or call the
 * setTitleStr variants themselves. The title helpers need a layout with those ids; otherwise
 * findViewById returns null and the setter calls throw.
 */
package com.fenrorex.education.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenrorex.education.common.R;
import com.fenrorex.education.common.ui.dialog.DialogFactory;
import com.fenrorex.education.common.ui.mvp.BaseActivity;
import com.fenrorex.education.common.ui.mvp.IPresenter;
import com.fenrorex.logger.Logger;

public abstract class BaseMvpActivity<P extends IPresenter> extends BaseActivity<P> {

    protected Context mContext;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before super.onCreate so it is already non-null for any code the parent's
        // onCreate runs.
        this.mContext = this;
        super.onCreate(savedInstanceState);
        // The default of 0 means no title, so this step is skipped unless a subclass overrides
        // initTitleRes.
        if (initTitleRes() != 0) {
            setTitleStr(initTitleRes());
        }
    }

    @Override
    public void showLoading() {
        runOnUiThread(() -> {
            // Dismissing any earlier dialog first keeps at most one loading dialog in the field,
            // so a second showLoading does not orphan the first one on screen.
            hideLoading();
            loadingDialog = DialogFactory.createLoadingDialog(this, false);
            loadingDialog.show();
        });
    }

    @Override
    public void hideLoading() {
        runOnUiThread(() -> {
            // Errors from dismiss (for example, on a window that is already gone) are only logged,
            // so hideLoading can be called late in the lifecycle without crashing.
            try {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } catch (Exception e) {
                Logger.e("hideLoading error:" + e.toString());
            }
        });
    }

    @StringRes
    public int initTitleRes() {
        return 0;
    }

    protected void setTitleStr(@StringRes int strId) {
        setTitleStr(getString(strId));
    }

    protected void setTitleStr(String title) {
        setTitleStr(title, null);
    }

    protected void setTitleStr(String title, final View.OnClickListener listener) {
        TextView tvTitle = findViewById(R.id.tv_title_content);
        tvTitle.setText(title);
        // Replaces any earlier back listener; with no listener given, the back button finishes the
        // activity.
        findViewById(R.id.tv_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view);
                } else {
                    finish();
                }
            }
        });
    }
    protected void setOnlyTitle(String title) {
        TextView tvTitle = findViewById(R.id.tv_title_content);
        tvTitle.setText(title);
        findViewById(R.id.tv_title_back).setVisibility(View.GONE);
    }

    protected void setTitleRightImg(int resId, final View.OnClickListener listener) {
        ImageView ivRight = findViewById(R.id.iv_title_right_operate);
        ivRight.setImageResource(resId);
        ConstraintLayout clOp = findViewById(R.id.iv_title_right_operate_view);
        // The listener goes on the surrounding container rather than the icon, so taps anywhere in
        // that area trigger it.
        clOp.setOnClickListener(listener);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext = null;
    }
}
