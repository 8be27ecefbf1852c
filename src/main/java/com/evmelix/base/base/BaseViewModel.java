package com.evmelix.base.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.app.Fragment;

import com.evmelix.base.application.BaseApplication;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.lang.ref.WeakReference;

/**
 * Base of the screens' view models. It holds its screen (an activity, a fragment or a context)
 * weakly, so a late server reply does not keep a closed screen alive.
 */
public class BaseViewModel {
    /**
     * Placeholder compared by identity: it stands for "no error" and getError() filters it out.
     */
    private static final Throwable NO_ERROR = new Throwable();

    private final WeakReference<Object> lifecycleProvider;
    // The last error stays until cleared, so a screen that subscribes later still sees it.
    private final BehaviorSubject<Throwable> error = BehaviorSubject.createDefault(NO_ERROR);

    public BaseViewModel(Object lifecycleProvider) {
        this.lifecycleProvider = new WeakReference<>(lifecycleProvider);
    }

    /** The screen's activity, or null once it is gone (or when built on a plain context). */
    public Activity getActivity() {
        Object provider = lifecycleProvider.get();
        if (provider instanceof Fragment) {
            return ((Fragment) provider).getActivity();
        }
        // Both the support and the platform fragment give their activity; a detached one gives
        // null.
        if (provider instanceof android.app.Fragment) {
            return ((android.app.Fragment) provider).getActivity();
        }
        Object context = provider;
        // Unwraps wrapper contexts until an Activity appears; an application context ends the loop
        // without one.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    public String getString(int resId) {
        return context().getString(resId);
    }

    public String getString(int resId, Object... formatArgs) {
        return context().getString(resId, formatArgs);
    }

    /**
     * Emits the current error at once on subscription, then each new one, never the placeholder.
     */
    public Observable<Throwable> getError() {
        return error.filter(throwable -> throwable != NO_ERROR);
    }

    protected void setError(Throwable throwable) {
        error.onNext(throwable);
    }

    public void clearError() {
        error.onNext(NO_ERROR);
    }

    // The activity's context carries the chosen language; the application's is the fallback.
    private Context context() {
        Activity activity = getActivity();
        return activity != null ? activity : BaseApplication.getAppContext();
    }
}
