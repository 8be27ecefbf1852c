package com.evmelix.base.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the app's fragments: inflates initFragmentLayout() and calls lazyLoadData() once per
 * created view, when that view is both ready (after onViewCreated) and visible to the user.
 * Registers on the EventBus while its view exists when useEventBus() says so.
 */
public abstract class BaseVMFragment<VM extends BaseViewModel> extends Fragment {
    protected VM viewModel;
    protected RxPermission mRxPermission;
    protected Activity activity;
    private final CompositeDisposable subscription = new CompositeDisposable();
    /**
     * viewReady holds from onActivityCreated to onDestroyView; dataLoaded makes lazyLoadData run
     * once per view.
     */
    private boolean viewReady;
    private boolean dataLoaded;

    protected abstract int initFragmentLayout();

    protected abstract void lazyLoadData();

    protected boolean useEventBus() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRxPermission = new RxPermission(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(initFragmentLayout(), container, false);
    }

    // Not in onViewCreated: subclasses build their view model after calling super.onViewCreated.
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fragments outside a ViewPager keep the default visible hint of true, so they load here.
        viewReady = true;
        tryLazyLoad();
        // Registered once the view is built: sticky events are delivered at once and their
        // handlers use the views and adapters.
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // May arrive before the view exists, even before onAttach; tryLazyLoad then waits for
        // onActivityCreated.
        tryLazyLoad();
    }

    private void tryLazyLoad() {
        if (viewReady && !dataLoaded && getUserVisibleHint()) {
            dataLoaded = true;
            lazyLoadData();
        }
    }

    @Override
    public void onDestroyView() {
        // Reset so a view built again (for example when a pager brings the page back) loads its
        // data again.
        viewReady = false;
        dataLoaded = false;
        // Paired with the registration in onActivityCreated, which runs for every new view.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Subscriptions live past onDestroyView and end only with the fragment itself.
        subscription.clear();
        super.onDestroy();
    }

    /** Keeps the view model and shows its errors as a toast, each once. */
    protected void initViewModel(VM viewModel) {
        this.viewModel = viewModel;
        if (viewModel == null) return;
        bindUi(viewModel.getError().observeOn(AndroidSchedulers.mainThread()), throwable -> {
            // The toast needs an attached activity; when detached, the error is still cleared.
            if (getActivity() != null && !TextUtils.isEmpty(throwable.getMessage())) {
                Toast.makeText(getActivity(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }
            viewModel.clearError();
        });
    }

    /** Subscriptions end with the fragment. */
    protected <T> void bindUi(Observable<T> observable, Consumer<? super T> onNext) {
        subscription.add(observable.subscribe(onNext, Throwable::printStackTrace));
    }

    /** The consumer gets true when the permission is granted. */
    protected void checkAppPermission(String permission, Consumer<Boolean> consumer) {
        bindUi(mRxPermission.request(permission), consumer);
    }

    /**
     * Valid only while the view exists, between onCreateView and onDestroyView.
     */
    public <T extends View> T findViewById(int id) {
        return getView().findViewById(id);
    }

    public AppCompatActivity getCompatActivity() {
        // Null while detached; the host must be an AppCompatActivity.
        return (AppCompatActivity) getActivity();
    }

    /** Closes the host screen. */
    public void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public int getColors(int colorRes) {
        return ContextCompat.getColor(getActivity(), colorRes);
    }

    /** True once the fragment is no longer usable: detached, or its activity is closing. */
    public boolean isFinishing() {
        return !isAdded() || getActivity() == null || getActivity().isFinishing();
    }
}
