package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * Replacement for RxPermissions (rxpermissions2), written from this project's callers:
 * request(String...) emits true only when every permission is granted. Missing ones are asked for
 * through a headless fragment, which receives the answer.
 */
public class RxPermissions {

    private static final String TAG = "RxPermissions";

    private final FragmentActivity mActivity;

    public RxPermissions(@NonNull FragmentActivity activity) {
        mActivity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(emitter -> {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                emitter.onNext(true);
                emitter.onComplete();
                return;
            }
            FragmentManager manager = mActivity.getSupportFragmentManager();
            PermissionsFragment fragment = (PermissionsFragment) manager.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new PermissionsFragment();
                manager.beginTransaction().add(fragment, TAG).commitNow();
            }
            fragment.request(missing.toArray(new String[0]), emitter);
        });
    }

    /** Asks for permissions and passes the answer to the waiting emitter. */
    public static class PermissionsFragment extends Fragment {

        private static final int REQUEST_CODE = 42;

        private ObservableEmitter<Boolean> mEmitter;

        void request(String[] permissions, ObservableEmitter<Boolean> emitter) {
            // Only one emitter is held, so a request made while another is still waiting replaces
            // it and the earlier caller never gets an answer; the RxPermissions library keeps a
            // subject per permission and answers every waiting caller.
            mEmitter = emitter;
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || mEmitter == null) return;
            // An interrupted request comes back with no results: not granted.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            ObservableEmitter<Boolean> emitter = mEmitter;
            mEmitter = null;
            emitter.onNext(granted);
            emitter.onComplete();
        }
    }
}
