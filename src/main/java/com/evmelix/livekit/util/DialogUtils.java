/*
 * Builds and shows the live quiz popups, each as a MaterialDialog that wraps an inflated layout,
 * with a transparent window background and closing on a tap outside. Each static method binds the
 * data it is given into the layout's views, then wires buttons that dismiss the dialog before they
 * share an invite code, finish the activity or call back through one of the small listener
 * interfaces declared here. Several popups also close themselves: an RxJava timer fires once after
 * three to five seconds and dismisses the dialog on the main thread. Nothing is kept between
 * calls, and each call creates and owns its own dialog.
 */
package com.evmelix.livekit.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.widget.text.span.BetterImageSpan;
import com.evmelix.base.application.BaseApplication;
import com.evmelix.base.util.DrawableHelper;
import com.evmelix.commonview.MaterialDialog;
import com.evmelix.livekit.R;
import com.evmelix.livekit.model.LiveUserInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

/**
 * Holds only static methods and nested listener interfaces, so it needs no instance or setup
 * before use.
 */
public class DialogUtils {

    /**
     * Shows the user's heart progress, heart count and invite code, plus four share buttons. It
     * shows nothing when info is null or the activity is already finishing.
     */
    public static void showHeartDialog(Activity activity, LiveUserInfo info) {

        if (info == null) return;
        if (activity.isFinishing()) return;

        MaterialDialog oDialog = new MaterialDialog(activity);

        final View oDialogContainer = LayoutInflater.from(activity).inflate(R.layout.lq_dialog_heart_view, null);

        TextView dCodeText = oDialogContainer.findViewById(R.id.dCodeText);

        ImageView facebookImg = oDialogContainer.findViewById(R.id.facebookImg);
        ImageView emailImg = oDialogContainer.findViewById(R.id.emailImg);
        ImageView msgImg = oDialogContainer.findViewById(R.id.msgImg);
        ImageView linkImg = oDialogContainer.findViewById(R.id.linkImg);

        TextView dHeartTxt = oDialogContainer.findViewById(R.id.dHeartTxt);

        ProgressBar heartProgressBar = oDialogContainer.findViewById(R.id.hProgressBar);
        TextView hProgressTxt = oDialogContainer.findViewById(R.id.hProgressTxt);

        // Values of 100 or more wrap around modulo 100, so 250 gives 50 and exactly 100 gives 0.
        // Values below 100 pass through unchanged, so the bar shows progress toward the next full
        // heart.
        int heartPercent = info.getHeartPercent().intValue() >= 100 ? info.getHeartPercent().intValue() % 100 : info.getHeartPercent().intValue();

        heartProgressBar.setProgress(heartPercent);
        hProgressTxt.setText(heartPercent + "%");

        dCodeText.setText(info.getInviteCode());
        dHeartTxt.setText(String.valueOf(info.getHeartNumber()));

        // Each share button first closes the dialog, then hands ShareUtils a platform key and
        // share text built from the same invite code. The four buttons differ only in that key.
        facebookImg.setOnClickListener(v -> {
            oDialog.dismiss();
            ShareUtils.shareToPlatform(activity, "facebook", ShareUtils.getShareContent(info.getInviteCode()));
        });

        emailImg.setOnClickListener(v -> {
            oDialog.dismiss();
            ShareUtils.shareToPlatform(activity, "email", ShareUtils.getShareContent(info.getInviteCode()));
        });

        msgImg.setOnClickListener(v -> {
            oDialog.dismiss();
            ShareUtils.shareToPlatform(activity, "message", ShareUtils.getShareContent(info.getInviteCode()));
        });

        linkImg.setOnClickListener(v -> {
            oDialog.dismiss();
            ShareUtils.shareToPlatform(activity, "link", ShareUtils.getShareContent(info.getInviteCode()));
        });

        oDialog.setView(oDialogContainer);
        // The fully transparent window background lets the inflated layout's own shape and corners
        // show instead of a default dialog frame.
        oDialog.setBackground(new ColorDrawable(Color.parseColor("#00000000")));
        oDialog.setCanceledOnTouchOutside(true);
        oDialog.show();

    }


    /**
     * Lets the user pick a video or audio signal. Unlike the other dialogs here, it has no
     * finishing-activity check and it installs the layout through setContentView.
     */
    public static void showSignalChooseDialog(Activity activity, OnSignalChooseListener listener) {

        MaterialDialog oDialog = new MaterialDialog(activity);

        final View oDialogContainer = LayoutInflater.from(activity).inflate(R.layout.lq_dialog_singal_view, null);

        View videoSignalView = oDialogContainer.findViewById(R.id.videoSignalView);
        View audioSignalView = oDialogContainer.findViewById(R.id.audioSignalView);

        // Each choice closes the dialog whether or not a listener was given. With a null listener,
        // picking an option only closes it.
        videoSignalView.setOnClickListener(v -> {
            oDialog.dismiss();
            if (listener != null){
                listener.onClick("VIDEO");
            }
        });

        audioSignalView.setOnClickListener(v -> {
            oDialog.dismiss();
            if (listener != null){
                listener.onClick("AUDIO");
            }
        });

        oDialog.setContentView(oDialogContainer);
        oDialog.setBackground(new ColorDrawable(Color.parseColor("#00000000")));
        oDialog.setCanceledOnTouchOutside(true);
        oDialog.show();

    }

    /**
     * Receives "VIDEO" or "AUDIO", the two fixed strings that showSignalChooseDialog sends.
     */
    public interface OnSignalChooseListener {
        void onClick(String type);
    }

    /**
     * Asks for a referral code and sends it to the listener on verify. The verify button is usable
     * only while the input holds exactly five characters.
     */
    public static void showRecommendDialog(Activity activity, OnRecommendClickListener listener) {

        if (activity.isFinishing()) return;

        final View oDialogContainer = LayoutInflater.from(activity).inflate(R.layout.lq_dialog_recommend_view, null);

        final TextView verifyTxt = oDialogContainer.findViewById(R.id.verifyTxt);
        final EditText code_input = oDialogContainer.findViewById(R.id.code_input);

        MaterialDialog oDialog = new MaterialDialog(activity);

        // The text is read after dismiss. The EditText keeps its content, so the code that was
        // typed is still what gets passed on.
        verifyTxt.setOnClickListener(v -> {
            oDialog.dismiss();

            if (listener != null) {
                listener.onVerify(code_input.getText().toString());
            }

        });

        code_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Only a length of exactly 5 enables the button: "abcd" leaves it off, "abcde"
                // turns it on, "abcdef" turns it off again. Before the first edit, the button's
                // enabled state is whatever the layout sets, because the watcher runs only on
                // changes.
                if (editable.toString().length() == 5) {
                    verifyTxt.setEnabled(true);
                } else {
                    verifyTxt.setEnabled(false);
                }

            }
        });

        oDialog.setView(oDialogContainer);
        oDialog.setBackground(new ColorDrawable(Color.parseColor("#00000000")));
        oDialog.setCanceledOnTouchOutside(true);
        oDialog.show();
    }

    /**
     * Called with the raw, untrimmed text of the code input when the user presses verify.
     */
    public interface OnRecommendClickListener {
        void onVerify(String code);
    }

    /**
     * Shows the user's avatar and invite code with four share targets. The messenger icon uses the
     * "facebook" platform key, and the link and other icons each pass their own key.
     */
    public static void showInviteDialog(Activity activity, LiveUserInfo info) {

        if (info == null) return;
        if (activity.isFinishing()) return;

        MaterialDialog oDialog = new MaterialDialog(activity);

        final View oDialogContainer = LayoutInflater.from(activity).inflate(R.layout.lq_dialog_invite_view, null);

        TextView dCodeText = oDialogContainer.findViewById(R.id.dCodeText);

        ImageView iv_memchat = oDialogContainer.findViewById(R.id.iv_memchat);
        ImageView iv_messenger = oDialogContainer.findViewById(R.id.iv_messenger);
        ImageView iv_link = oDialogContainer.findViewById(R.id.iv_link);
        ImageView iv_other = oDialogContainer.findViewById(R.id.iv_other);

        SimpleDraweeView profileImg = oDialogContainer.findViewById(R.id.profileImg);
        // The avatar string is loaded as an image URI by the drawee view.
        profileImg.setImageURI(info.getAvatar());

        dCodeText.setText(info.getInviteCode());

        iv_messenger.setOnClickListener(v -> {
            oDialog.dismiss();
            ShareUtils.shareToPlatform(activity, "facebook", ShareUtils.getShareContent(info.getInviteCode()));
        });

        iv_memchat.setOnClickListener(v -> {
            oDialog.dismiss();
            ShareUtils.shareToPlatform(activity, "memeChat", ShareUtils.getShareContent(info.getInviteCode()));
        });

        iv_other.setOnClickListener(v -> {
            oDialog.dismiss();
            ShareUtils.shareToPlatform(activity, "other", ShareUtils.getShareContent(info.getInviteCode()));
        });

        iv_link.setOnClickListener(v -> {
            oDialog.dismiss();
            ShareUtils.shareToPlatform(activity, "link", ShareUtils.getShareContent(info.getInviteCode()));
        });

        oDialog.setView(oDialogContainer);
        oDialog.setBackground(new ColorDrawable(Color.parseColor("#00000000")));
        oDialog.setCanceledOnTouchOutside(true);
        oDialog.show();
    }


    /**
     * Reminder shown when the user is out, with the same wrapped heart percentage as
     * showHeartDialog. It closes through the join button, an outside tap, or by itself after four
     * seconds.
     */
    public static void showOutRemindDialog(Activity activity, LiveUserInfo info, DialogInterface.OnDismissListener onDismissListener) {

        if (info == null) return;
        if (activity.isFinishing()) return;

        MaterialDialog oDialog = new MaterialDialog(activity);

        final View oDialogContainer = LayoutInflater.from(activity).inflate(R.layout.lq_dialog_out_remind_view, null);

        ProgressBar progressBar = oDialogContainer.findViewById(R.id.progressBar);
        TextView progressTxt = oDialogContainer.findViewById(R.id.progressTxt);

        LinearLayout joinContainer = oDialogContainer.findViewById(R.id.joinContainer);

        // Same wrap rule as in showHeartDialog: for example, 130 shows as 30%.
        int heartPercent = info.getHeartPercent().intValue() >= 100 ? info.getHeartPercent().intValue() % 100 : info.getHeartPercent().intValue();

        progressBar.setProgress(heartPercent);
        progressTxt.setText(heartPercent + "%");

        joinContainer.setOnClickListener(v -> oDialog.dismiss());
        oDialog.setView(oDialogContainer);
        oDialog.setBackground(new ColorDrawable(Color.parseColor("#00000000")));
        oDialog.setCanceledOnTouchOutside(true);

        // The caller's dismiss listener is attached only when one is supplied, and it is set
        // before show. It therefore covers each way this dialog is closed: the button, an outside
        // tap, or the timer.
        if (onDismissListener != null) {
            oDialog.setOnDismissListener(onDismissListener);
        }

        oDialog.show();

        // Emits once after 4000 ms. It is observed on the main thread because dismiss touches the
        // UI. The subscription is not kept, so the timer still fires after an earlier close. Any
        // exception thrown by that late dismiss is only printed.
        Observable.timer(4000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(time -> {
                    if (oDialog != null) {
                        try {
                            oDialog.dismiss();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Same layout pattern as showOutRemindDialog, for the revived state. It has no dismiss
     * callback and closes itself after five seconds.
     */
    public static void showRevivedRemindDialog(Activity activity, LiveUserInfo info) {

        if (info == null) return;
        if (activity.isFinishing()) return;

        MaterialDialog oDialog = new MaterialDialog(activity);

        final View oDialogContainer = LayoutInflater.from(activity).inflate(R.layout.lq_dialog_revived_remind_view, null);

        ProgressBar progressBar = oDialogContainer.findViewById(R.id.progressBar);
        TextView progressTxt = oDialogContainer.findViewById(R.id.progressTxt);

        LinearLayout joinContainer = oDialogContainer.findViewById(R.id.joinContainer);

        int heartPercent = info.getHeartPercent().intValue() >= 100 ? info.getHeartPercent().intValue() % 100 : info.getHeartPercent().intValue();

        progressBar.setProgress(heartPercent);
        progressTxt.setText(heartPercent + "%");

        joinContainer.setOnClickListener(v -> oDialog.dismiss());
        oDialog.setView(oDialogContainer);
        oDialog.setBackground(new ColorDrawable(Color.parseColor("#00000000")));
        oDialog.setCanceledOnTouchOutside(true);
        oDialog.show();

        // One-shot 5000 ms timer, handled exactly like the one in showOutRemindDialog.
        Observable.timer(5000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(time -> {
                    if (oDialog != null) {
                        try {
                            oDialog.dismiss();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Lets the user edit their display name and shows a live character count. info and its name
     * must be non-null, because the name's length is read straight away.
     */
    public static void showEditDialog(Activity activity, LiveUserInfo info, OnEditorClickListener listener) {

        if (activity.isFinishing()) return;

        final View oDialogContainer = LayoutInflater.from(activity).inflate(R.layout.lq_dialog_editor_view, null);

        final TextView editorDescTxt = oDialogContainer.findViewById(R.id.editorDescTxt);
        final EditText username_input = oDialogContainer.findViewById(R.id.username_input);
        final TextView changeTxt = oDialogContainer.findViewById(R.id.changeTxt);

        MaterialDialog oDialog = new MaterialDialog(activity);
        String descMsg = activity.getString(R.string.lq_dialog_edit_desc);
        // descMsg is a format string whose placeholder receives the length as text. For example, a
        // name "Alex" fills in "4".
        editorDescTxt.setText(String.format(descMsg, String.valueOf(info.getName().length())));
        username_input.setText(info.getName());
        // setText above runs before the watcher is added, so the button's first enabled state is
        // set here by hand. Only an empty name leaves it disabled.
        changeTxt.setEnabled(username_input.getText().toString().length() > 0);

        // Passes the current text as typed. A name made only of spaces counts as non-empty and is
        // sent.
        changeTxt.setOnClickListener(v -> {
            oDialog.dismiss();

            if (listener != null) {
                listener.onChange(username_input.getText().toString());
            }
        });

        username_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Recomputes the count and the button state on every edit. Deleting everything
                // shows "0" and disables the change button.
                editorDescTxt.setText(String.format(descMsg, String.valueOf(editable.length())));
                changeTxt.setEnabled(editable.toString().length() > 0);

            }
        });

        oDialog.setView(oDialogContainer);
        oDialog.setBackground(new ColorDrawable(Color.parseColor("#00000000")));
        oDialog.setCanceledOnTouchOutside(true);
        oDialog.show();

    }

    /**
     * Receives the edited name exactly as it stands in the input when change is pressed.
     */
    public interface OnEditorClickListener {
        void onChange(String name);
    }

    /**
     * Announces a heart reward. It can be closed with the close view or an outside tap, and closes
     * itself after three seconds.
     */
    public static void showHeartRewardDialog(Activity activity) {

        if (activity.isFinishing()) return;

        final View oDialogContainer = LayoutInflater.from(activity).inflate(R.layout.lq_dialog_heart_reward_view, null);

        final View dCloseView = oDialogContainer.findViewById(R.id.dCloseView);

        MaterialDialog oDialog = new MaterialDialog(activity);

        dCloseView.setOnClickListener(v -> oDialog.dismiss());

        oDialog.setView(oDialogContainer);
        oDialog.setBackground(new ColorDrawable(Color.parseColor("#00000000")));
        oDialog.setCanceledOnTouchOutside(true);
        oDialog.show();

        // The 3000 ms timer dismisses on the main thread. Any exception from that dismiss is only
        // printed.
        Observable.timer(3000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(time -> {
                    if (oDialog != null) {
                        try {
                            oDialog.dismiss();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Shows today's prize with no buttons. It closes on an outside tap or after five seconds.
     */
    public static void showTodayPrizeDialog(Activity activity, String prize) {

        if (activity.isFinishing()) return;

        final View oDialogContainer = LayoutInflater.from(activity).inflate(R.layout.lq_dialog_prize_view, null);

        final TextView tvPrize = oDialogContainer.findViewById(R.id.tv_prize);

        // The prize text gets a " P" suffix, so "120" becomes "120 P". A null prize would print as
        // "null P" through String.format.
        tvPrize.setText(String.format("%s P", prize));
        tvPrize.setBackground(DrawableHelper.getVectorDrawable(activity, R.drawable.ic_combined_shape));

        MaterialDialog oDialog = new MaterialDialog(activity);
        oDialog.setView(oDialogContainer);
        oDialog.setBackground(new ColorDrawable(Color.parseColor("#00000000")));
        oDialog.setCanceledOnTouchOutside(true);
        oDialog.show();

        Observable.timer(5000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(time -> {
                    if (oDialog != null) {
                        try {
                            oDialog.dismiss();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Shows the quiz result. The winner flag picks the title, the title color and the description,
     * and only the winning description includes the amount. The avatar is set only when a uri is
     * given, so a null uri keeps the layout's default image.
     */
    public static void showQuizResultDialog(Activity activity, boolean winner, String amount, Uri uri) {

        if (activity.isFinishing()) return;

        final View oDialogContainer = LayoutInflater.from(activity).inflate(R.layout.lq_dialog_result_view, null);

        final View llBack = oDialogContainer.findViewById(R.id.ll_back);
        final TextView tvTitle = oDialogContainer.findViewById(R.id.lq_tv_title);
        final TextView tvDesc = oDialogContainer.findViewById(R.id.lq_tv_desc);
        final SimpleDraweeView ivProfile = oDialogContainer.findViewById(R.id.lq_iv_profile);

        if (uri != null) {
            ivProfile.setImageURI(uri);
        }

        if (winner) {
            tvTitle.setTextColor(Color.parseColor("#102397"));
            tvTitle.setText(R.string.lq_result_win_title);
            // The amount string fills the placeholder of the win description resource. It is
            // inserted as given, with no number formatting.
            tvDesc.setText(String.format(activity.getApplicationContext().getString(R.string.lq_result_win_desc), amount));
        } else {
            tvTitle.setText(R.string.lq_result_lose_title);
            tvTitle.setTextColor(Color.parseColor("#F85B29"));
            tvDesc.setText(R.string.lq_result_lose_desc);
        }

        MaterialDialog oDialog = new MaterialDialog(activity);

        // The back button closes the dialog and also finishes the host activity. An outside tap
        // only closes the dialog and leaves the activity open.
        llBack.setOnClickListener(v -> {
            oDialog.dismiss();
            activity.finish();
        });

        oDialog.setView(oDialogContainer);
        oDialog.setBackground(new ColorDrawable(Color.parseColor("#00000000")));
        oDialog.setCanceledOnTouchOutside(true);
        oDialog.show();
    }

    /**
     * title, desc and buttonText are string resource ids, because they go to setText(int). An int
     * that is not a valid resource id makes that call throw. A null icon keeps the layout's image,
     * but an empty string is still passed on.
     */
    public static void showUserStatusDialog(Activity activity, int title, int desc, int buttonText, String icon) {

        if (activity.isFinishing()) return;

        final View oDialogContainer = LayoutInflater.from(activity).inflate(R.layout.lq_dialog_status_view, null);

        final TextView tvContinue = oDialogContainer.findViewById(R.id.tv_continue);
        final TextView tvTitle = oDialogContainer.findViewById(R.id.lq_tv_title);
        final TextView tvDesc = oDialogContainer.findViewById(R.id.lq_tv_desc);
        final SimpleDraweeView ivProfile = oDialogContainer.findViewById(R.id.lq_iv_profile);

        if (icon != null) {
            ivProfile.setImageURI(icon);
        }

        tvTitle.setText(title);
        tvDesc.setText(desc);
        tvContinue.setText(buttonText);

        MaterialDialog oDialog = new MaterialDialog(activity);

        tvContinue.setOnClickListener(v -> {
            oDialog.dismiss();
        });

        oDialog.setView(oDialogContainer);
        oDialog.setBackground(new ColorDrawable(Color.parseColor("#00000000")));
        oDialog.setCanceledOnTouchOutside(true);
        oDialog.show();
    }

    /**
     * Tells the user the live status through the early-view layout. The continue button closes the
     * dialog and then asks the listener to quit.
     */
    public static void showLiveStatusDialog(Activity activity, String icon, OnExitQuizClickListener listener) {

        if (activity.isFinishing()) return;

        final View oDialogContainer = LayoutInflater.from(activity).inflate(R.layout.lq_dialog_early_view, null);

        final TextView tvContinue = oDialogContainer.findViewById(R.id.tv_continue);
        final SimpleDraweeView ivProfile = oDialogContainer.findViewById(R.id.lq_iv_profile);

        // TextUtils.isEmpty skips both null and "", so either one keeps the layout's default
        // avatar.
        if (!TextUtils.isEmpty(icon)) {
            ivProfile.setImageURI(icon);
        }

        MaterialDialog oDialog = new MaterialDialog(activity);

        tvContinue.setOnClickListener(v -> {
            oDialog.dismiss();
            if (listener != null) {
                listener.onQuit();
            }
        });

        oDialog.setView(oDialogContainer);
        oDialog.setBackground(new ColorDrawable(Color.parseColor("#00000000")));
        oDialog.setCanceledOnTouchOutside(true);
        oDialog.show();
    }


    /**
     * Asks the user to confirm leaving the quiz. It takes a plain Context, so the finishing check
     * applies only when that context is an Activity.
     */
    public static void showQuizExitDialog(Context context, OnExitQuizClickListener listener) {

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) return;
        }

        final View oDialogContainer = LayoutInflater.from(context).inflate(R.layout.lq_dialog_exit_quiz_view, null);

        final TextView tv_no = oDialogContainer.findViewById(R.id.tv_no);
        final TextView tv_yes = oDialogContainer.findViewById(R.id.tv_yes);

        MaterialDialog oDialog = new MaterialDialog(context);

        // "No" only closes the dialog. "Yes" closes it and then calls onQuit when a listener
        // exists.
        tv_no.setOnClickListener(v -> {
            oDialog.dismiss();
        });

        tv_yes.setOnClickListener(v -> {

            oDialog.dismiss();

            if (listener != null) {
                listener.onQuit();
            }
        });

        oDialog.setView(oDialogContainer);
        oDialog.setBackground(new ColorDrawable(Color.parseColor("#00000000")));
        oDialog.setCanceledOnTouchOutside(true);
        oDialog.show();
    }

    /**
     * Announces a round with no winner. It shows the jackpot formatted by CommonUtils, a tip
     * ending in an emoji image, and a winner count fixed at zero. It closes itself after five
     * seconds.
     */
    public static void showNoWinnerDialog(Context context, BigDecimal amount) {

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) return;
        }

        final View oDialogContainer = LayoutInflater.from(context).inflate(R.layout.lq_dialog_no_winner, null);

        final AppCompatTextView tvJackpotAmount = oDialogContainer.findViewById(R.id.tv_prize);
        final AppCompatTextView tvWinnerCount = oDialogContainer.findViewById(R.id.tv_winner_count);

        final AppCompatImageView closeImg= oDialogContainer.findViewById(R.id.iv_close) ;

        final AppCompatTextView tv_tips= oDialogContainer.findViewById(R.id.tv_tips) ;

        tvJackpotAmount.setText(CommonUtils.formatNumber(amount));

        // The tip text comes from the application context and gets the marker appended with a
        // leading space.
        String cryText = BaseApplication.getAppContext().getString(R.string.lq_no_winner_tips1) + " [cry]";
        SpannableString cryBuilder = new SpannableString(cryText);

        Drawable drawable = ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.u1f62d);
        // An image span needs drawable bounds to size itself. Here it is a 26dp square, converted
        // to pixels for the current screen density.
        drawable.setBounds(0, 0, SizeUtils.dp2px(26), SizeUtils.dp2px(26));

        // The trailing "[cry]" marker is drawn as the emoji image
        BetterImageSpan betterImageSpan = new BetterImageSpan(drawable, BetterImageSpan.ALIGN_CENTER);
        // "[cry]" is exactly five characters, so the span runs from length minus 5 to length. For
        // example, "Oops [cry]" has length 10 and gets the span over 5 to 10.
        cryBuilder.setSpan(betterImageSpan, cryText.length() - 5, cryText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        tv_tips.setText(cryBuilder);

        // The winner count is formatted into the resource as the literal "0". It does not come
        // from any argument.
        String desc = context.getString(R.string.lq_result_winners, "0");

        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(desc);
        // Colors only the first character of the formatted text, using an opaque color. That
        // character is the count only if the resource string begins with its placeholder.
        spanBuilder.setSpan(new ForegroundColorSpan(Color.argb(255, 46, 78, 215)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvWinnerCount.setText(spanBuilder);

        MaterialDialog oDialog = new MaterialDialog(context);

        closeImg.setOnClickListener(v->{
            oDialog.dismiss();
        });

        // A View keeps a single click listener, so this one replaces the handler set just above.
        // The close tap still just dismisses.
        closeImg.setOnClickListener(v -> {
            if (oDialog!=null){
                oDialog.dismiss();
            }
        });

        oDialog.setView(oDialogContainer);
        oDialog.setBackground(new ColorDrawable(Color.parseColor("#00000000")));
        oDialog.setCanceledOnTouchOutside(true);
        oDialog.show();

        // One-shot 5000 ms auto-dismiss on the main thread. Any exception from that dismiss is
        // only printed.
        Observable.timer(5000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    if (oDialog != null) {
                        try {
                            oDialog.dismiss();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Used by showLiveStatusDialog and showQuizExitDialog. It is called after the dialog is
     * dismissed, once the user confirms leaving.
     */
    public interface OnExitQuizClickListener {
        void onQuit();
    }

    /**
     * Confirms that a heart was collected. It closes through the continue button, an outside tap,
     * or by itself after four seconds.
     */
    public static void showGotHeartDialog(Activity activity) {

        if (activity.isFinishing()) return;

        final View oDialogContainer = LayoutInflater.from(activity).inflate(R.layout.lq_dialog_collect_heart_view, null);

        final TextView tvBtnText = oDialogContainer.findViewById(R.id.tv_continue);

        MaterialDialog oDialog = new MaterialDialog(activity);

        tvBtnText.setOnClickListener(v -> {
            oDialog.dismiss();
        });

        oDialog.setView(oDialogContainer);
        oDialog.setBackground(new ColorDrawable(Color.parseColor("#00000000")));
        oDialog.setCanceledOnTouchOutside(true);
        oDialog.show();

        // The 4000 ms timer dismisses on the main thread even if the user already closed the
        // dialog. Any exception from that dismiss is only printed.
        Observable.timer(4000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    if (oDialog != null) {
                        try {
                            oDialog.dismiss();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                });

    }
}
