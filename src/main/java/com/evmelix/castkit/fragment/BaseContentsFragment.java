/*
 * Base fragment for screens that show one Contents item, read from the "contents" argument in
 * onCreate. It fetches extra info from the cast service on an IO thread: common info always, and
 * personal info only for a logged-in user. Results go to the main thread, where abstract load
 * hooks let subclasses draw them. Follow and like actions call the service, patch the cached
 * extras in place on success, then call abstract result hooks so subclasses can redraw. Share
 * actions open a dialog and send the chosen target either to a dedicated share manager or to a
 * generic plain-text send intent.
 */
package com.evmelix.castkit.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.blankj.utilcode.util.ToastUtils;
import com.evmelix.base.base.BaseVMFragment;
import com.evmelix.castkit.R;
import com.evmelix.castkit.activity.ContentsCommentActivity;
import com.evmelix.castkit.model.AppInfo;
import com.evmelix.castkit.model.Contents;
import com.evmelix.castkit.model.ContentsCommonExtraInfo;
import com.evmelix.castkit.model.ContentsPersonalExtraInfo;
import com.evmelix.castkit.server.CastRetrofit;
import com.evmelix.castkit.server.UserService;
import com.evmelix.castkit.utils.CastSnackbarManager;
import com.evmelix.castkit.utils.ShareCallbacks;
import com.evmelix.castkit.utils.share.FacebookShareManager;
import com.evmelix.castkit.utils.share.LineManager;
import com.evmelix.castkit.utils.share.LinkManager;
import com.evmelix.castkit.utils.share.ReferrerBuilder;
import com.evmelix.castkit.utils.share.TwitterManager;
import com.evmelix.castkit.utils.share.WhatsAppManager;
import com.evmelix.castkit.widget.AppShareDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public abstract class BaseContentsFragment extends BaseVMFragment {
    protected static final String TAG = BaseContentsFragment.class.getSimpleName();

    /**
     * Set only from fragment arguments, and every request method dereferences it, so it must be
     * present before any of them run.
     */
    protected Contents contents;
    /**
     * Null until getContentsCommonExtraInfo succeeds; like and unlike then adjust its count in
     * place.
     */
    protected ContentsCommonExtraInfo contentsCommonExtraInfo = null;
    /**
     * Null until the personal request succeeds, which is only tried for a logged-in user; the
     * follow, like and share-dialog code skip it while it is null.
     */
    protected ContentsPersonalExtraInfo contentsPersonalExtraInfo = null;

    public abstract void onBackPressed();

    /**
     * Reads the serialized Contents stored under "contents"; a missing bundle or key leaves
     * contents null instead of failing here.
     */
    private void injectFragmentArguments() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("contents")) {
                contents = (Contents) args.getSerializable("contents");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resolved here, before any view callbacks, so request methods called later find contents
        // already set.
        injectFragmentArguments();
    }

    /**
     * Starts both requests without ordering them, so their callbacks can arrive in either order;
     * neither load hook should rely on the other field being filled.
     */
    void getExtraInfo() {
        if (UserService.getInstance().isLogin() == true) {
            getContentsPersonalExtraInfo();
        }
        getContentsCommonExtraInfo();
    }

    /**
     * Called on the main thread after contentsCommonExtraInfo has been stored.
     */
    protected abstract void loadContentsCommonExtraInfo();

    /**
     * Called after contentsPersonalExtraInfo has been stored from a successful response.
     */
    protected abstract void loadContentsPersonalExtraInfo();

    /**
     * Receives true after a follow and false after an unfollow, once the cached followed flag has
     * been updated.
     */
    protected abstract void processFollowResult(boolean follow);

    /**
     * Called after both the like count and the liked flag have been adjusted, so subclasses can
     * read the new values from the fields.
     */
    protected abstract void processLikeResult();

    protected void getContentsCommonExtraInfo() {
        CastRetrofit.getInstance(getActivity()).getCastService()
                .getContentsCommonExtraInfo(contents.getContentsId().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(contentsCommonExtraInfo -> {
                    // A result that arrives while the host is finishing is dropped, and the field
                    // keeps its old value.
                    if (isFinishing() == false) {
                        this.contentsCommonExtraInfo = contentsCommonExtraInfo;
                        getActivity().runOnUiThread(() -> loadContentsCommonExtraInfo());
                    }
                }, e -> {
                    // Failures only show a toast; the field stays as it was and the load hook is
                    // not called.
                    if (isFinishing() == false) {
                        ToastUtils.showShort(R.string.CAST_UNKNOWN_ERROR);
                    }
                });
    }

    protected void getContentsPersonalExtraInfo() {
        CastRetrofit.getInstance(getActivity()).getCastService()
                .getContentsPersonalExtraInfo(contents.getContentsId().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(contentsPersonalExtraInfo -> {
                    // Stored before the hook runs so loadContentsPersonalExtraInfo reads the fresh
                    // object.
                    this.contentsPersonalExtraInfo = contentsPersonalExtraInfo;
                    loadContentsPersonalExtraInfo();
                }, e -> {
                    if (isFinishing() == false) {
                        ToastUtils.showShort(R.string.CAST_UNKNOWN_ERROR);
                    }
                });
    }

    /**
     * Follows the uploader given by contents.getUid(); local state changes only after the server
     * reports success, so a failed call leaves the followed flag untouched.
     */
    protected void addFollow() {
        CastRetrofit.getInstance(getActivity()).getCastService()
                .addFollow(contents.getUid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((success) -> {
                    if (isFinishing() == false) {
                        // The flag is patched only if personal info was loaded; the snackbar and
                        // hook still run when it is null.
                        if (contentsPersonalExtraInfo != null) {
                            contentsPersonalExtraInfo.setFollowed(true);
                        }
                        // The message is formatted with the uploader's display name.
                        CastSnackbarManager.showSnackBar(getActivity(), getString(R.string.CAST_CONTENT_FOLLOW, contents.getUploaderName()));
                        processFollowResult(true);
                    }
                }, e ->{
                    if (isFinishing() == false) {
                        ToastUtils.showShort(R.string.CAST_UNKNOWN_ERROR);
                    }
                });
    }

    /**
     * Mirror of addFollow: on success it clears the followed flag, shows a fixed message and
     * reports false.
     */
    protected void deleteFollow() {
        CastRetrofit.getInstance(getActivity()).getCastService()
                .deleteFollow(contents.getUid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((success) -> {
                    if (isFinishing() == false) {
                        if (contentsPersonalExtraInfo != null) {
                            contentsPersonalExtraInfo.setFollowed(false);
                        }
                        CastSnackbarManager.showSnackBar(getActivity(), R.string.CAST_CONTENT_UNFOLLOW);
                        processFollowResult(false);
                    }
                }, e ->{
                    if (isFinishing() == false) {
                        ToastUtils.showShort(R.string.CAST_UNKNOWN_ERROR);
                    }
                });
    }

    /**
     * Adjusts the cached count locally instead of fetching it again: a count of 5 becomes 6 on
     * success, and the liked flag is set.
     */
    protected void likeContents() {
        CastRetrofit.getInstance(getActivity()).getCastService()
                .addContentsLike(contents.getContentsId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((success) -> {
                    if (isFinishing() == false) {
                        if (contentsCommonExtraInfo != null) {
                            contentsCommonExtraInfo.setLikeCount(contentsCommonExtraInfo.getLikeCount() + 1);
                        }
                        if (contentsPersonalExtraInfo != null) {
                            contentsPersonalExtraInfo.setLiked(true);
                        }
                        processLikeResult();
                    }
                }, e -> {
                    if (isFinishing() == false) {
                        ToastUtils.showShort(R.string.CAST_UNKNOWN_ERROR);
                    }
                });
    }

    /**
     * Reverses likeContents: a cached count of 6 drops to 5 and the liked flag is cleared, again
     * without fetching again.
     */
    protected void deleteLikeContents() {
        CastRetrofit.getInstance(getActivity()).getCastService()
                .deleteContentsLike(contents.getContentsId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((result) -> {
                    if (isFinishing() == false) {
                        if (contentsCommonExtraInfo != null) {
                            contentsCommonExtraInfo.setLikeCount(contentsCommonExtraInfo.getLikeCount() - 1);
                        }
                        if (contentsPersonalExtraInfo != null) {
                            contentsPersonalExtraInfo.setLiked(false);
                        }
                        processLikeResult();
                    }
                } , e -> {
                    if (isFinishing() == false) {
                        ToastUtils.showShort(R.string.CAST_UNKNOWN_ERROR);
                    }
                });
    }

    /**
     * Opens the comment screen. cardId is added only when it is non-null, while contentsId, the
     * current contents, the host activity's intent under "backIntent" and cardPosition are always
     * passed.
     */
    public void showCommentView(Integer contentsId, Integer cardId, int cardPosition) {
        Intent intent = new Intent(getContext(), ContentsCommentActivity.class);
        if (cardId != null) {
            intent.putExtra("cardId", cardId);
        }
        intent.putExtra("contentsId", contentsId);
        intent.putExtra("contents", contents);
        intent.putExtra("backIntent", getActivity().getIntent());
        intent.putExtra("cardPosition", cardPosition);
        startActivity(intent);
    }

    protected void showAppShareDialog() {
        AppShareDialog.Builder builder = new AppShareDialog.Builder(getContext());

        // The marked state comes from personal info when it is loaded; otherwise the builder keeps
        // its own default.
        if (contentsPersonalExtraInfo != null) {
            builder.setMarked(contentsPersonalExtraInfo.isMarked());
        }
        builder.setDisplayMark(false);
        builder.setTitle(contents.getTitle());

        // The dialog reports a choice either as a short target code or as an installed app's
        // AppInfo, and each goes to its own routing method.
        builder.setShareItemClicked(new ShareCallbacks() {
            @Override
            public void onClick(String shareTo) {
                shareContentsInformation(shareTo);
            }

            @Override
            public void onClick(AppInfo appInfo) {
                appShareContentsInformation(appInfo);
            }
        });

        builder.create().show();
    }

    /**
     * Four known package names go to dedicated share managers, and any other app gets a generic
     * text share aimed at its launcher component. Unlike shareContentsInformation, this path does
     * not catch exceptions.
     */
    protected void appShareContentsInformation(AppInfo appInfo) {
        String packageName = appInfo.getPackageName();
        if ("com.facebook.katana".equals(packageName)) {
            new FacebookShareManager(getActivity()).contentsShare(contents);
        } else if ("jp.naver.line.android".equals(packageName)) {
            LineManager.init(getActivity()).contentsShareLine(contents);
        } else if ("com.twitter.android".equals(packageName)) {
            new TwitterManager(getActivity()).contentsShare(contents);
        } else if ("com.whatsapp".equals(packageName)) {
            new WhatsAppManager(getActivity()).contentsShareWhatsApp(contents);
        } else {
            appShareContents(appInfo, packageName);
        }
    }

    protected void appShareContents(AppInfo appInfo, String packageName) {
        getActivity().runOnUiThread(() -> {
            Intent sharingIntent = new Intent();
            // Setting the package and launcher name sends the intent straight to the chosen app
            // rather than through a chooser.
            sharingIntent.setComponent(new ComponentName(appInfo.getPackageName(), appInfo.getLauncherName()));
            sharingIntent.setAction(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            ReferrerBuilder referrerBuilder = new ReferrerBuilder();
            // The shared text is the title, a newline, then a referrer URL built for medium ot and
            // this contents id.
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, contents.getTitle() + "\n" + referrerBuilder.makeReferrerShareUrl(ReferrerBuilder.MediumType.ot, contents.getContentsId()));
            sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The share count is reported without waiting: both outcomes are ignored, and the send
            // activity starts whether or not the count call succeeds.
            CastRetrofit.getInstance(getActivity().getApplicationContext()).getCastService().putShareCount(new Object(), contents.getContentsId())
                    .subscribeOn(Schedulers.io()).subscribe(success -> { }, e -> { });
            startActivity(sharingIntent);
        });
    }

    /**
     * Maps the codes LK, FB, LN, TW and WA to share managers; an unknown code does nothing. Any
     * exception thrown by a manager becomes an error snackbar instead of propagating.
     */
    protected void shareContentsInformation(String shareTo) {
        try {
            if ("LK".equals(shareTo)) {
                LinkManager.init().shareLink(contents);
            } else if ("FB".equals(shareTo)) {
                new FacebookShareManager(getActivity()).contentsShare(contents);
            } else if ("LN".equals(shareTo)) {
                LineManager.init(getActivity()).contentsShareLine(contents);
            } else if ("TW".equals(shareTo)) {
                new TwitterManager(getActivity()).contentsShare(contents);
            } else if ("WA".equals(shareTo)) {
                new WhatsAppManager(getActivity()).contentsShareWhatsApp(contents);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CastSnackbarManager.showSnackBar(getActivity(), R.string.CAST_UNKNOWN_ERROR);
        }
    }

    public void hideKeyboard() {
        View view = getActivity().getCurrentFocus(); // 키보드 숨기기
        // Nothing is hidden when no view holds focus, because the window token comes from the
        // focused view.
        if (null != view) {
            ((InputMethodManager) getActivity().getSystemService(getContext().INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
