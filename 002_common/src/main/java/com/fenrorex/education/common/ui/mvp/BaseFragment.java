/*
 * Base fragment for the MVP screens. It ties an optional presenter of type P to the fragment
 * lifecycle and supplies the view-side helpers for messages and for launching activities.
 * setupFragmentComponent runs in onCreate, initView builds the layout in onCreateView, and
 * onActivityCreated runs initData and then the presenter's initData with the host activity's
 * Intent, so anything set during setup is ready by then. Start, stop and destroy are passed on to
 * the presenter, and every presenter call is skipped while mPresenter is null.
 */
package com.fenrorex.education.common.ui.mvp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenrorex.education.common.util.UIUtils;

import org.jetbrains.annotations.NotNull;

/**
 * description: fragment base
 */
public abstract class BaseFragment<P extends IPresenter> extends Fragment implements IFragment, IView {

    protected Context mContext;
    /**
     * Nothing here assigns it, so it stays null unless a subclass sets it; each use below checks
     * for null first.
     */
    protected P mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // onCreate runs after the fragment is attached, so getContext returns the host context
        // here; onDestroy clears it again.
        mContext = getContext();
        super.onCreate(savedInstanceState);
        setupFragmentComponent();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData(savedInstanceState);
        if (mPresenter != null && getActivity() != null) {
            mPresenter.initData(getActivity().getIntent());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mPresenter != null) {
            mPresenter.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mPresenter != null) {
            mPresenter.onStop();
        }
    }

    @Override
    public void showMessage(int resId) {
        if (getActivity() == null) {
            return;
        }
        // The toast is posted to the UI thread, and visibility is checked again when it runs
        // because the fragment may have been hidden or detached in between; a hidden fragment
        // shows nothing.
        getActivity().runOnUiThread(() -> {
            if (isVisible() && getContext() != null) {
                UIUtils.INSTANCE.showToast(getContext(), resId);
            }
        });
    }

    @Override
    public void showMessage(@NotNull final String content) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            if (isVisible() && getContext() != null) {
                UIUtils.INSTANCE.showToast(getContext(), content);
            }
        });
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

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext = null;
        // The presenter is told first and then dropped, so no later lifecycle call reaches it.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        this.mPresenter = null;
    }
}
