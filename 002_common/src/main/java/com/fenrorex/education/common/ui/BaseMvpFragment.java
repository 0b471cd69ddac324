package com.fenrorex.education.common.ui;

import androidx.fragment.app.FragmentActivity;

import com.fenrorex.education.common.ui.mvp.BaseFragment;
import com.fenrorex.education.common.ui.mvp.IPresenter;

/**
 * Loading state is drawn by the host activity, so both calls forward to it. They do nothing when
 * the fragment is detached or the host is another type; showLoading also not while the host is
 * finishing.
 */
public abstract class BaseMvpFragment<P extends IPresenter> extends BaseFragment<P> {

    @Override
    public void showLoading() {
        FragmentActivity activity = this.getActivity();
        // getActivity() is null while the fragment is not attached.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (activity instanceof BaseMvpActivity) {
            ((BaseMvpActivity) activity).showLoading();
        }
    }

    @Override
    public void hideLoading() {
        FragmentActivity activity = this.getActivity();
        // A finishing host still gets its dialog dismissed, so its window does not leak.
        if (activity == null) {
            return;
        }
        if (activity instanceof BaseMvpActivity) {
            ((BaseMvpActivity) activity).hideLoading();
        }
    }
}
