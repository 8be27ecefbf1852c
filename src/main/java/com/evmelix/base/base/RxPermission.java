/*
 * Turns runtime permission requests into RxJava observables for an activity or a fragment.
 * requestEachCombined checks each permission when subscribed; if any is missing on API 23 or
 * later, it finds or adds one RequestFragment on the owner's fragment manager. That fragment calls
 * requestPermissions with a fresh code and emits the system's answer through a PublishSubject kept
 * under that code. request only unwraps the combined flag to a Boolean.
 */
package com.evmelix.base.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests as observables, for the base screens' mRxPermission. Permissions
 * already held are answered at once; the others are asked for through a headless fragment.
 */
public class RxPermission {
    private static final String TAG = "com.evmelix.base.RxPermission";

    /**
     * Exactly one of activity and fragment is set and the other stays null; which one is set
     * decides the context and the fragment manager used.
     */
    private final FragmentActivity activity;
    private final Fragment fragment;

    public RxPermission(FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public RxPermission(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    /** Emits true when every permission is granted, false otherwise. */
    public Observable<Boolean> request(String... permissions) {
        return requestEachCombined(permissions).map(permission -> permission.granted);
    }

    /** One result for all the permissions together, granted only if each one is. */
    public Observable<Permission> requestEachCombined(String... permissions) {
        // Deferred, so the permissions are checked at subscription time, not when the observable
        // is built; a fragment owner must be attached by then, since its activity is the context.
        return Observable.defer(() -> {
            Context context = activity != null ? activity : fragment.getActivity();
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            // Below API 23 nothing is asked: the answer is just whether every permission is
            // already held, so one missing permission gives false.
            if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return Observable.just(new Permission(missing.isEmpty()));
            }
            // Only the missing ones are requested: asking for two with one already held shows the
            // dialog for one.
            return requestFragment().request(missing.toArray(new String[0])).map(Permission::new);
        });
    }

    private RequestFragment requestFragment() {
        FragmentManager manager = activity != null ? activity.getSupportFragmentManager() : fragment.getChildFragmentManager();
        // Looked up by tag, so repeated requests share the fragment and its code counter added the
        // first time; committing now attaches it before requestPermissions is called on it.
        RequestFragment requestFragment = (RequestFragment) manager.findFragmentByTag(TAG);
        if (requestFragment == null) {
            requestFragment = new RequestFragment();
            manager.beginTransaction().add(requestFragment, TAG).commitNowAllowingStateLoss();
        }
        return requestFragment;
    }

    public static class Permission {
        public final boolean granted;

        Permission(boolean granted) {
            this.granted = granted;
        }
    }

    /** Headless fragment that receives the system's answer. */
    public static class RequestFragment extends Fragment {
        private final SparseArray<PublishSubject<Boolean>> pending = new SparseArray<>();
        private int nextRequestCode = 1;

        Observable<Boolean> request(String[] permissions) {
            // Fragment request codes must fit in 16 bits.
            int requestCode = nextRequestCode;
            // Codes cycle from 1 to 255: 254 gives 255, and 255 % 255 + 1 gives 1 again.
            nextRequestCode = nextRequestCode % 0xff + 1;
            PublishSubject<Boolean> subject = PublishSubject.create();
            pending.put(requestCode, subject);
            requestPermissions(permissions, requestCode);
            return subject;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            PublishSubject<Boolean> subject = pending.get(requestCode);
            // Codes this fragment did not issue, or has already answered, are ignored; the entry
            // is removed before emitting so its code can be reused.
            if (subject == null) return;
            pending.remove(requestCode);
            // An empty result means the request was interrupted, which counts as refused.
            boolean granted = grantResults.length > 0;
            // Every result must be granted: results {GRANTED, DENIED} leave false.
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            subject.onNext(granted);
            subject.onComplete();
        }
    }
}
