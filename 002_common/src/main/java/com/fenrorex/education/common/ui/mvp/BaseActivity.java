/*
 * Ties a presenter to the activity lifecycle. onCreate sets the layout, lets the subclass set up
 * its parts and data, and then hands the presenter the launching intent. onStart, onStop and
 * onDestroy reach the presenter after the platform's own call. The activity also serves the view
 * contract by showing toasts on the UI thread and by starting or finishing activities.
 */
package com.fenrorex.education.common.ui.mvp;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.fenrorex.education.common.util.UIUtils;

import org.jetbrains.annotations.NotNull;

/**
 * description: activity base
 */
public abstract class BaseActivity<P extends IPresenter> extends AppCompatActivity implements IActivity, IView {

    /**
     * May stay null; every use below checks it, and onDestroy clears it.
     */
    protected P mPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first, so setupActivityComponent and initData can find its views.
        setContentView(initContextView(savedInstanceState));
        setupActivityComponent();
        initData(savedInstanceState);
        // Runs after initData, so the subclass's views and data exist when the presenter reads the
        // intent.
        if (mPresenter != null) {
            mPresenter.initData(getIntent());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mPresenter != null) {
            mPresenter.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mPresenter != null) {
            mPresenter.onStop();
        }
    }

    @Override
    public void showMessage(int resId) {
        // May be called from any thread.
        runOnUiThread(() -> UIUtils.INSTANCE.showToast(this, resId));
    }

    @Override
    public void showMessage(@NotNull String content) {
        runOnUiThread(() -> UIUtils.INSTANCE.showToast(this, content));
    }

    @Override
    public void launchActivity(@NotNull Intent intent) {
        startActivity(intent);
    }

    @Override
    public void launchActivityForResult(@NotNull Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void killMyself() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        // Dropped after the presenter's own onDestroy, so the destroyed activity no longer refers
        // to it.
        this.mPresenter = null;
    }
}
