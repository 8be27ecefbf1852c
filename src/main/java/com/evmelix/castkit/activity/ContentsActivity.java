/*
 * Opens a content item from a deep link; logic accepts only a link with the expected scheme and a
 * non-empty contentsId, and finishes otherwise. The item is fetched off the main thread while a
 * transparent progress dialog shows. The result is placed in a vertical or horizontal contents
 * fragment according to its display mode. A failed fetch shows a toast and finishes, the request
 * is disposed in onDestroy, and back presses go to the fragment once one is loaded.
 */
package com.evmelix.castkit.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.castkit.R;
import com.evmelix.castkit.fragment.BaseContentsFragment;
import com.evmelix.castkit.fragment.HorizontalContentsFragment;
import com.evmelix.castkit.fragment.VerticalContentsFragment;
import com.evmelix.castkit.model.Contents;
import com.evmelix.castkit.server.CastRetrofit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ContentsActivity extends BaseVMActivity {
    private ProgressDialog progressDialog;
    /**
     * Alpha that turns on the dim behind the dialog; setDimBehindAlpha compares by exact equality,
     * so any other value clears the dim.
     */
    public static final float DIM_SHOW = 1.0f;
    /**
     * Null until loadContents runs; onBackPressed uses it to decide who handles back.
     */
    private BaseContentsFragment contentsFragment;
    private Disposable contentsDisposable;

    @Override
    public void initViewListener() {

    }

    @Override
    public void logic() {
        final Intent receivedIntent = getIntent();
        // The scheme match ignores case; a missing link, another scheme or a missing contentsId
        // finishes at once.
        if (receivedIntent.getData() != null &&
                receivedIntent.getData().getScheme() != null &&
                receivedIntent.getData().getScheme().equalsIgnoreCase("memechat") &&
                receivedIntent.getData().getQueryParameter("contentsId") != null) {
            String contentsId = receivedIntent.getData().getQueryParameter("contentsId");

            // A contentsId that is present but empty also finishes.
            if (!TextUtils.isEmpty(contentsId)) {
                getContentsLight(contentsId);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void initChildView() {
        ButterKnife.bind(this);
    }

    @Override
    public int initLayout() {
        return R.layout.cast_ac_contents;
    }

    protected void showProgressDialog() {
        // Only one dialog exists at a time; hideProgressDialog nulls the field so the next call
        // builds a fresh one.
        if (progressDialog == null) {
            // Indeterminate and cancelable with back, with no title or message, because the custom
            // view set below replaces the content.
            progressDialog = ProgressDialog.show(this, null, null, true, true);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            View progressView = LayoutInflater.from(this).inflate(R.layout.cast_default_progress_bar, null);
            ProgressBar progressBar = (ProgressBar) progressView.findViewById(R.id.progressBar);
            progressDialog.setContentView(progressView);
            progressBar.setIndeterminate(true);
            // SRC_ATOP tints the spinner with the primary colour.
            progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.cast_colorPrimary), PorterDuff.Mode.SRC_ATOP);
            progressDialog.setCancelable(true);
            // Touches outside the dialog do not dismiss it.
            progressDialog.setCanceledOnTouchOutside(false);
            // 0.0 differs from DIM_SHOW, so the dim flag is cleared and the screen behind stays
            // undimmed.
            setDimBehindAlpha(0.0f);
        }
    }

    @Override
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void setDimBehindAlpha(float dim) {
        if (progressDialog != null) {
            if (dim == DIM_SHOW) {
                progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
    }

    private void getContentsLight(String contentsId) {
        showProgressDialog();
        contentsDisposable = CastRetrofit.getInstance(this).getCastService()
                .getContentsLight(contentsId, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(contents -> {
                    // A result that arrives while the activity is finishing is ignored.
                    if (!isFinishing()) {
                        hideProgressDialog();
                        loadContents(contents);
                    }
                }, throwable -> {
                    // Any error hides the dialog, shows the no-contents message and closes the
                    // screen.
                    hideProgressDialog();
                    Toast.makeText(getApplicationContext(), getString(R.string.CAST_ERROR_NO_AVAILABLE_CONTENTS_MSG), Toast.LENGTH_SHORT).show();
                    finish();
                });
    }

    private void loadContents(Contents contents) {
        // Display mode "SCROLL", in any letter case, picks the vertical fragment; every other
        // value gets the horizontal one.
        if (contents.getContentsDisplay().equalsIgnoreCase("SCROLL")) {
            contentsFragment = VerticalContentsFragment.newInstance(contents);
        } else {
            contentsFragment = HorizontalContentsFragment.newInstance(contents);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replace the contents of the container with the new fragment
        transaction.replace(R.id.content_container, contentsFragment);
        // commit schedules the replace, so the fragment is attached asynchronously rather than
        // before this method returns.
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        if (contentsDisposable != null) {
            // Disposing stops the pending request from calling back into a destroyed activity.
            contentsDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (contentsFragment != null) {
            // Once content is loaded, back is handed only to the fragment, and super.onBackPressed
            // is not called here.
            contentsFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
