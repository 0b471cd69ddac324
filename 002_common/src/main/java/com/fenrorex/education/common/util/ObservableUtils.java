/*
 * Runs a custom emitter on the io scheduler and delivers its outcome to an ApiCallback on the main
 * thread. Each emitted value calls onSuccess and then onFinish, so an emitter that sends several
 * values produces several onFinish calls. With a null callback the work still runs and its outcome
 * is dropped, and disposing the returned Disposable stops delivery.
 */
package com.fenrorex.education.common.util;

import com.fenrorex.education.common.http.ApiCallback;
import com.fenrorex.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 自定义Observable
 */
public class ObservableUtils {
    public static <T> Disposable handle(final ApiCallback<T> callback, ObservableOnSubscribe<T> onSubscribe) {
        return Observable.create(onSubscribe)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object -> {
                    if (callback != null) {
                        callback.onSuccess(object);
                        callback.onFinish();
                    }
                }, throwable -> {
                    Logger.e("ObservableUtils handle error:" + throwable.toString());
                    if (callback != null) {
                        // Any error is logged and reported with the fixed code 9000, whatever the
                        // throwable, and onFinish follows.
                        callback.onFailed(9000);
                        callback.onFinish();
                    }
                });
    }
}
