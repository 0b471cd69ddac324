package com.fenrorex.education.common.ui.mvp;

import android.content.Intent;

import org.jetbrains.annotations.NotNull;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * description: presenter base. mModel and mRootView are public because callbacks in other
 * classes of a presenter's package read them; both are null after onDestroy.
 */
public class BasePresenter<M extends IModel, V extends IView> implements IPresenter {

    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    public M mModel;
    public V mRootView;

    public BasePresenter(M model, V rootView) {
        this.mModel = model;
        this.mRootView = rootView;
    }

    public BasePresenter(V rootView) {
        this.mRootView = rootView;
    }

    @Override
    public void initData(@NotNull Intent intent) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    /**
     * Held until onDestroy, which disposes it; one added after that is disposed at once.
     */
    public void addDisposable(Disposable disposable) {
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void onDestroy() {
        mCompositeDisposable.dispose();
        if (mModel != null) {
            mModel.onDestroy();
        }
        this.mModel = null;
        this.mRootView = null;
    }
}
