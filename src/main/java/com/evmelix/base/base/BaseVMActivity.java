package com.evmelix.base.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.evmelix.commonview.loading.LoadDialog;
import com.evmelix.util.LocaleHelper;
import com.jaeger.library.StatusBarUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the app's screens: sets the layout of initLayout(), then runs initChildView(),
 * initViewListener() and logic() in that order, and registers on the EventBus when
 * useEventBus() says so. Subscriptions made through bindUi/bindData end with the screen.
 */
public abstract class BaseVMActivity extends AppCompatActivity {
    /**
     * Cleared in onDestroy, which disposes every subscription made through bindUi and bindData.
     */
    protected final CompositeDisposable subscription = new CompositeDisposable();
    protected RxPermission mRxPermission;
    protected Activity activity;

    public abstract int initLayout();

    public abstract void initChildView();

    public abstract void initViewListener();

    public abstract void logic();

    protected boolean useEventBus() {
        return false;
    }

    /** Id of the view that holds the screen's fragments; 0 when it has none. */
    protected int fragmentId() {
        return 0;
    }

    /** Class of the view delegate that draws the screen; null when the screen draws itself. */
    public Class getDelegateClass() {
        return null;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase, LocaleHelper.getLanguage(newBase)));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so it is already filled in while fragments are restored there.
        activity = this;
        super.onCreate(savedInstanceState);
        // Created before the subclass hooks run, so initChildView, initViewListener and logic may
        // request permissions.
        mRxPermission = new RxPermission(this);
        setContentView(initLayout());
        initChildView();
        initViewListener();
        logic();
        // Registered last: sticky events are delivered at once and their handlers use the views.
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Checked, since only screens whose useEventBus() returned true are registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        subscription.clear();
        // Dismisses a loading dialog still shown, so its window does not outlive the screen.
        hideProgressDialog();
        super.onDestroy();
    }

    public Activity getActivity() {
        return this;
    }

    /** Shows the view model's errors as a toast, each once. */
    public void initViewModel(BaseViewModel viewModel) {
        if (viewModel == null) return;
        bindData(viewModel.getError(), throwable -> {
            if (!TextUtils.isEmpty(throwable.getMessage())) {
                Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }
            // The error subject replays its last value to new subscribers; resetting it keeps the
            // same error from being shown again.
            viewModel.clearError();
        });
    }

    /** For view events: subscribed where they come from (the main thread). */
    public <T> void bindUi(Observable<T> observable, Consumer<? super T> onNext) {
        // Errors are printed instead of rethrown, so a failing stream does not crash the app
        // through RxJava's missing error handler.
        subscription.add(observable.subscribe(onNext, Throwable::printStackTrace));
    }

    /** For data: subscribed on a worker thread, observed on the main thread. */
    public <T> void bindData(Observable<T> observable, Consumer<? super T> onNext) {
        subscription.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, Throwable::printStackTrace));
    }

    /** The action gets true when every permission is granted. */
    public void checkAppPermission(Consumer<? super Boolean> action, String... permissions) {
        bindUi(mRxPermission.request(permissions), action);
    }

    public int getColors(int colorRes) {
        return ContextCompat.getColor(this, colorRes);
    }

    /** Light colours get dark status bar icons. */
    public void setStatusBarsColor(int color) {
        // Luminance above 0.5 counts as light: white (1.0) gets dark icons, black (0.0) light
        // ones.
        setStatusBarsColor(ColorUtils.calculateLuminance(color) > 0.5, color);
    }

    /** lightMode: dark icons on a light bar (API 23 and up). */
    public void setStatusBarsColor(boolean lightMode, int color) {
        // Alpha 0 draws the colour as given, with no dark overlay.
        StatusBarUtil.setColor(this, color, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            // Only the light-status-bar bit is changed; other visibility flags already set are
            // kept.
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(lightMode ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public void hideSoftwareKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a view, the activity's decor view supplies the window token.
        if (view == null && context instanceof Activity) {
            view = ((Activity) context).getWindow().getDecorView();
        }
        // Nothing happens when the service or a view is missing.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected void showProgressDialog() {
        LoadDialog.show(this);
    }

    public void hideProgressDialog() {
        LoadDialog.dismiss(this);
    }

    public void showToast(int resId) {
        ToastUtils.showShort(resId);
    }
}
