/*
 * Collects static helpers and dialogs that the service screens call directly, and none of them
 * keep shared state apart from view tags and the dialog objects they return. The window helpers
 * set system UI flags by OR-ing them in or clearing them. The formatting helpers build their text
 * on each call. The bitmap helpers draw a QR matrix or an inflated marker view that is never
 * attached to a window. The dialog classes own their own views and report user actions through the
 * listener interfaces declared at the top.
 */
package com.evmelix.plusservice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.Build;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evmelix.base.entity.UserLocalInfo;
import com.evmelix.plusservice.activity.nearMe.NearMeActivity;
import com.evmelix.plusservice.model.MerchantInfo;
import com.evmelix.plusservice.model.TicketCategoryModel;
import com.evmelix.plusservice.model.TicketGroupModel;
import com.evmelix.plusservice.model.TicketItemModel;
import com.evmelix.plusservice.model.TicketSimpleModel;
import com.evmelix.util.LocaleHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Helpers shared by the service screens: status bar, locale, keyboard, sizes, money and date
 * text, QR and map-marker bitmaps, and the info, status and PIN payment dialogs.
 */
public class MISC {

    /**
     * A callback with no arguments, run after the dialog that triggers it has already closed.
     */
    public interface CommonListener {
        void onClicked();
    }

    /** confirmed is true for the yes button, false for no. */
    public interface CommonConfirmListener {
        void onClicked(boolean confirmed);
    }

    /**
     * Only declares the listener type here. Callers deliver a Location through it.
     */
    public static class LocationFinder {
        public interface LocationListener {
            void onLocationFound(Location location);
        }
    }

    /** Dark status bar text and icons, for the light bars the screens set. */
    public static void changeStatusBarTxtColor(Activity activity) {
        // The light status bar flag needs API 23. On older systems the call changes nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        View decor = activity.getWindow().getDecorView();
        // The flag is OR-ed in, so the other system UI flags already set on the decor view stay as
        // they were.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Light bar theme: dark status bar icons, and dark navigation bar icons where the system allows. */
    public static void changeStatusBarThemeLight(Activity activity) {
        changeStatusBarTxtColor(activity);
        // The light navigation bar flag needs API 26, so on API 23 to 25 only the status bar
        // changes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
    }

    /** Limits the window to below the status bar again (no full screen), so the bar colour shows. */
    public static void changeStatusBarLimitfull(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /** Applies the language the user chose to this context's resources. */
    public static void setLocale(Context context) {
        // Writes the stored language into this context's resources. Strings read from the context
        // afterwards use that language.
        LocaleHelper.updateResourcesLegacy(context, LocaleHelper.getLanguage(context));
    }

    public static void clearFocusAndKeyboard(Context context) {
        // The context must be an Activity, otherwise the cast throws a ClassCastException.
        Activity activity = (Activity) context;
        View focused = activity.getCurrentFocus();
        if (focused != null) focused.clearFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's window token hides the keyboard even when no view had focus.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static float convertDpToPixels(float dp, Context context) {
        // The result is left as an unrounded float, unlike dip2px in the live module.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** 7 gives "07", 12 gives "12". */
    public static String convertDateTo2Digits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /** Groups thousands: 1234567.5 gives "1,234,567.5". */
    public static String currencyMask(double value) {
        return new DecimalFormat("#,##0.###").format(value);
    }

    /** An enabled button is fully opaque; a disabled one is faded. */
    public static void toggleButton(Button button, boolean enabled) {
        button.setEnabled(enabled);
        button.setAlpha(enabled ? 1f : 0.5f);
    }

    /** MD5 of the text as lowercase hex, as the pay QR codes carry it. */
    public static String wordEncrypt(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            StringBuilder hex = new StringBuilder();
            // Masking with 0xff makes negative bytes print as two hex digits: -1 becomes "ff", not
            // a sign-extended value. The 16 digest bytes give 32 characters.
            for (byte b : digest.digest(text.getBytes())) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // This is reached only when MD5 is unavailable, and the caller then gets an empty string.
        return "";
    }

    public static Bitmap encodeAsBitmap(String text) throws WriterException {
        // Requests a 600 by 600 QR code with no extra hints. The matrix size it returns is used
        // for the bitmap below.
        BitMatrix matrix = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 600, 600, null);
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Pixels are stored row by row, so y * w + x indexes them. Set modules are black
                // and the rest are white.
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Numbered merchant marker; selected 1 draws it highlighted, 0 plain. */
    public static Bitmap getMarkerBitmapFromView(Context context, long number, int selected) {
        // Only 1 counts as selected. Any other value draws the plain colour.
        return markerBitmap(context, String.valueOf(number), selected == 1 ? R.color.misc_marker_selected : R.color.misc_marker);
    }

    /** The user's own position marker. */
    public static Bitmap getMarkerBitmapFromView(Context context) {
        // The marker has no text, so it is just the coloured oval at the size the layout gives it.
        return markerBitmap(context, "", R.color.misc_marker_me);
    }

    private static Bitmap markerBitmap(Context context, String text, int colorRes) {
        // The layout's root must be a TextView, since it is cast to one. It is inflated with no
        // parent.
        TextView marker = (TextView) LayoutInflater.from(context).inflate(R.layout.misc_map_marker, null);
        GradientDrawable badge = new GradientDrawable();
        badge.setShape(GradientDrawable.OVAL);
        badge.setColor(ContextCompat.getColor(context, colorRes));
        marker.setBackground(badge);
        marker.setText(text);
        // The view is never attached to a window, so it has to be measured and laid out by hand
        // before it can be drawn at its natural size.
        marker.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(marker.getMeasuredWidth(), marker.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        marker.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Sets the list's height to that of all its rows and dividers, so it does not scroll itself. */
    public static void justifyListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        // Without an adapter the height is left unchanged.
        if (adapter == null) return;
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as the convertView makes a new row view for each position, so every row
            // is measured with its own content.
            View row = adapter.getView(i, null, listView);
            row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            height += row.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Rows are separated by one divider fewer than their count, so 5 rows get 4 dividers. max
        // keeps an empty list from getting a negative divider total.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /**
     * Counts down to endDate in the text view every second ("2 days, 05:04:03"), then shows that it
     * has expired. A view keeps one countdown: a new call replaces the one it had.
     */
    public static void calc_duration(Activity activity, Date endDate, TextView textView) {
        // The running tick is kept in the view's tag under this id. Removing it first stops an
        // earlier countdown from also writing into the same view.
        Runnable previous = (Runnable) textView.getTag(R.id.misc_duration_tick);
        if (previous != null) textView.removeCallbacks(previous);
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                // Whole seconds are left. For example, 183723 seconds gives 2 days, then 51 % 24 =
                // 03 hours, 3062 % 60 = 02 minutes and 03 seconds.
                long left = (endDate.getTime() - System.currentTimeMillis()) / 1000;
                // At zero or after the end, the expired text is shown and the tick does not post
                // itself again, which ends the loop.
                if (left <= 0) {
                    textView.setText(R.string.misc_duration_expired);
                    return;
                }
                textView.setText(activity.getString(R.string.misc_duration_left, left / 86400,
                        convertDateTo2Digits((int) (left / 3600 % 24)),
                        convertDateTo2Digits((int) (left / 60 % 60)),
                        convertDateTo2Digits((int) (left % 60))));
                // The tick posts itself on the view again. removeCallbacks can only cancel it
                // because the tag holds this same Runnable.
                textView.postDelayed(this, 1000);
            }
        };
        // The tag is stored before the first run, so a call that arrives during the countdown
        // finds it.
        textView.setTag(R.id.misc_duration_tick, tick);
        // The first update is shown at once on the main thread. The following updates come from
        // postDelayed.
        activity.runOnUiThread(tick);
    }

    /** Drops repeated suggestions (same kind, by icon, and same id), keeping the first. */
    public static List<NearMeActivity.SearchSuggestionModel> getDistinctList(List<NearMeActivity.SearchSuggestionModel> list) {
        // LinkedHashMap keeps the order in which items were first seen, so the output follows the
        // input order.
        Map<String, NearMeActivity.SearchSuggestionModel> distinct = new LinkedHashMap<>();
        for (NearMeActivity.SearchSuggestionModel item : list) {
            // Both icon and id form the key, so the same id under a different icon is kept as a
            // separate item.
            String key = item.icon + ":" + item.id;
            if (!distinct.containsKey(key)) distinct.put(key, item);
        }
        return new ArrayList<>(distinct.values());
    }

    /** One row per ticket category that has tickets, in category order, named in the app's language. */
    public static List<TicketSimpleModel> convertToSimpleTicketList(TicketGroupModel group) {
        List<TicketSimpleModel> rows = new ArrayList<>();
        // If either part is missing, the result is an empty list rather than null.
        if (group.category_info == null || group.packaged_tickets == null) return rows;
        // Only the "mn" language picks the Mongolian name. Every other locale gets the English
        // name.
        boolean mongolian = "mn".equals(Locale.getDefault().getLanguage());
        for (TicketCategoryModel category : group.category_info) {
            // Tickets are grouped under their category's id. Categories with no tickets or an
            // empty list get no row.
            List<TicketItemModel> tickets = group.packaged_tickets.get(category.id);
            if (tickets == null || tickets.isEmpty()) continue;
            TicketSimpleModel row = new TicketSimpleModel();
            row.id = category.id;
            row.category = mongolian ? category.name_mn : category.name_en;
            row.items = tickets;
            rows.add(row);
        }
        return rows;
    }

    public static void InitDialogSingleButtonInfo(Activity activity, String title, String message, String icon, CommonListener listener) {
        Dialog dialog = infoDialog(activity, title, message, icon);
        Button button = dialog.findViewById(R.id.dialog_info_button);
        button.setText(R.string.ps_ok);
        // The dialog is closed before the listener runs, and a null listener just closes it.
        button.setOnClickListener(v -> {
            dialog.cancel();
            if (listener != null) listener.onClicked();
        });
        dialog.show();
    }

    /**
     * Unlike the single-button version, this one calls the listener without a null check, so
     * callers must pass one.
     */
    public static void InitDialogDoubleButtonConfirm(Activity activity, String title, String message, String icon, CommonConfirmListener listener) {
        Dialog dialog = infoDialog(activity, title, message, icon);
        Button yes = dialog.findViewById(R.id.dialog_info_button);
        Button no = dialog.findViewById(R.id.dialog_info_button_negative);
        yes.setText(R.string.txt_yes);
        no.setText(R.string.txt_no);
        // The negative button is made visible only here. The single-button dialog leaves it as the
        // layout sets it.
        no.setVisibility(View.VISIBLE);
        yes.setOnClickListener(v -> {
            // Both buttons close the dialog first and then report which one was pressed.
            dialog.cancel();
            listener.onClicked(true);
        });
        no.setOnClickListener(v -> {
            dialog.cancel();
            listener.onClicked(false);
        });
        dialog.show();
    }

    /** Icon (a FontAwesome glyph), title and message; empty ones are hidden. */
    private static Dialog infoDialog(Activity activity, String title, String message, String icon) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_info_topmid_icon_bottommid_2buttons);
        TextView iconView = dialog.findViewById(R.id.dialog_info_icon);
        TextView titleView = dialog.findViewById(R.id.dialog_info_title);
        TextView messageView = dialog.findViewById(R.id.dialog_info_message);
        // The icon text is drawn with the solid icon font from assets, which is loaded on every
        // call.
        iconView.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fa-solid-900.ttf"));
        iconView.setText(icon);
        // Only the icon and the message are hidden when empty. The title is always set, even when
        // null.
        iconView.setVisibility(icon == null || icon.isEmpty() ? View.GONE : View.VISIBLE);
        titleView.setText(title);
        messageView.setText(message);
        messageView.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
        return dialog;
    }

    /**
     * Full-screen status of a server step on the dialog_system_status layout: a wait without a
     * button, or a success or failure whose button closes it and then calls the listener.
     */
    public static class DialogMessageInflater {
        private final Activity activity;
        private final Dialog dialog;
        private final ImageView image;
        private final TextView title;
        private final TextView msg;
        private final Button button;

        public DialogMessageInflater(Activity activity) {
            this.activity = activity;
            // Its views are looked up once here. Every later show call reuses the same dialog and
            // changes only its content.
            dialog = new Dialog(activity, R.style.MemeChatThemeNoSystemBar);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_system_status);
            // The back key cannot close it. A wait view has no button, so it stays until a
            // positive or negative show on the same instance adds one.
            dialog.setCancelable(false);
            // The window is stretched to the whole screen after setContentView.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            image = dialog.findViewById(R.id.systemStatusImage);
            title = dialog.findViewById(R.id.systemStatusTitle);
            msg = dialog.findViewById(R.id.systemStatusMsg);
            button = dialog.findViewById(R.id.systemStatusButton);
        }

        public void ShowWait(String title, String msg) {
            show(R.drawable.loadonmemepay, R.color.black, title, msg, false, null);
        }

        public void ShowPositive(String title, String msg, CommonListener listener) {
            show(R.drawable.memesuccess, R.color.green_success, title, msg, true, listener);
        }

        public void ShowNegative(String title, String msg, CommonListener listener) {
            show(R.drawable.memefailure, R.color.pink, title, msg, true, listener);
        }

        private void show(int imageRes, int titleColor, String pTitle, String pMsg, boolean withButton, CommonListener listener) {
            // Everything runs on the main thread, so these methods can be called from network
            // callbacks.
            activity.runOnUiThread(() -> {
                Glide.with(activity).load(imageRes).into(image);
                title.setText(pTitle);
                title.setTextColor(ContextCompat.getColor(activity, titleColor));
                msg.setText(pMsg);
                button.setVisibility(withButton ? View.VISIBLE : View.GONE);
                // The listener is replaced on each show, so only the latest one runs.
                button.setOnClickListener(v -> {
                    dialog.dismiss();
                    if (listener != null) listener.onClicked();
                });
                // Shows the dialog only on the first call, which lets a wait turn into a result in
                // place. Nothing is shown once the activity is finishing.
                if (!dialog.isShowing() && !activity.isFinishing()) dialog.show();
            });
        }
    }

    /**
     * Bottom sheet to pay a merchant with the 6-digit PIN: who is paid and how much (no fee), and a
     * keypad. The sixth digit hands the PIN to onDone; the caller checks it and calls
     * wrongpinentered() when it does not match. Closing the sheet calls onClose.
     */
    public static class TransactionDialog {
        public enum TYPE {MERCHANT}

        public interface TransactionDialogEventListener {
            void onDone(String pincode);

            void onClose();
        }

        /**
         * Indexed by the digit each key enters: KEYS[n] types n.
         */
        private static final int[] KEYS = {R.id.keyzero_layout_pin, R.id.keyone_layout_pin, R.id.keytwo_layout_pin,
                R.id.keythree_layout_pin, R.id.keyfour_layout_pin, R.id.keyfive_layout_pin, R.id.keysix_layout_pin,
                R.id.keyseven_layout_pin, R.id.keyeight_layout_pin, R.id.keynine_layout_pin};
        /**
         * Six dots, and their count also sets the PIN length at which onDone fires.
         */
        private static final int[] DIGITS = {R.id.digitone, R.id.digittwo, R.id.digitthree, R.id.digitfour,
                R.id.digitfive, R.id.digitsix};

        public BottomSheetDialog transactionDialog;
        public TYPE type;
        private final Activity activity;
        private final TransactionDialogEventListener listener;
        private final TextView password;
        private final TextView wrongPin;
        private final TextView[] digits = new TextView[DIGITS.length];
        /**
         * Empty dots use the light icon font and entered dots use the solid one, switched by
         * setPin.
         */
        private final Typeface emptyDigit;
        private final Typeface filledDigit;

        public TransactionDialog(Activity activity, TYPE type, UserLocalInfo userInfo, MerchantInfo merchantInfo,
                                 BigDecimal amount, TransactionDialogEventListener listener) {
            this.activity = activity;
            this.type = type;
            this.listener = listener;
            emptyDigit = Typeface.createFromAsset(activity.getAssets(), "fa-light-300.ttf");
            filledDigit = Typeface.createFromAsset(activity.getAssets(), "fa-solid-900.ttf");

            transactionDialog = new BottomSheetDialog(activity);
            transactionDialog.setContentView(R.layout.item_transaction_info);
            // Outside taps and the back key do not close the sheet. Only the close button does,
            // through cancel.
            transactionDialog.setCancelable(false);
            transactionDialog.setCanceledOnTouchOutside(false);
            // cancel() runs this listener even though the dialog is not cancelable, so the close
            // button always reports onClose.
            transactionDialog.setOnCancelListener(d -> listener.onClose());
            transactionDialog.findViewById(R.id.btnClosePayDialog).setOnClickListener(v -> transactionDialog.cancel());
            transactionDialog.findViewById(R.id.finger_print_icon).setVisibility(View.INVISIBLE);

            text(R.id.send_first_name).setText(merchantInfo.getName());
            text(R.id.send_user_phone).setText(merchantInfo.getDescription());
            Glide.with(activity).load(merchantInfo.getUrl()).into((ImageView) transactionDialog.findViewById(R.id.send_user_portrait));
            // The fee is fixed at 0, so the total shows the same amount as the transaction.
            text(R.id.transaction_amount).setText(currencyMask(amount.doubleValue()));
            text(R.id.transaction_fee).setText(currencyMask(0));
            text(R.id.transaction_total).setText(currencyMask(amount.doubleValue()));

            password = text(R.id.password);
            wrongPin = text(R.id.wrong_pin_description);
            for (int i = 0; i < DIGITS.length; i++) {
                digits[i] = text(DIGITS[i]);
            }
            for (int n = 0; n < KEYS.length; n++) {
                // Each listener captures its own digit string, so key n always appends n.
                final String digit = String.valueOf(n);
                transactionDialog.findViewById(KEYS[n]).setOnClickListener(v -> enter(digit));
            }
            transactionDialog.findViewById(R.id.backspace_pin).setOnClickListener(v -> {
                String pin = password.getText().toString();
                // Backspace on an empty PIN does nothing.
                if (!pin.isEmpty()) setPin(pin.substring(0, pin.length() - 1));
            });
            // Draws all six dots as empty before the first key press.
            setPin("");

            // Opens the sheet fully expanded, so the keypad is visible without dragging.
            FrameLayout sheet = transactionDialog.findViewById(android.support.design.R.id.design_bottom_sheet);
            BottomSheetBehavior.from(sheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        }

        /** Shakes the PIN dots, clears the PIN and shows the wrong-PIN line. */
        public void wrongpinentered() {
            transactionDialog.findViewById(R.id.password_area)
                    .startAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake_wrong));
            wrongPin.setVisibility(View.VISIBLE);
            setPin("");
        }

        private void enter(String digit) {
            String pin = password.getText().toString();
            // Once six digits are entered, any further keys are ignored until setPin("") clears
            // the PIN.
            if (pin.length() >= DIGITS.length) return;
            setPin(pin + digit);
            // The PIN read before adding the digit has 5 characters when this key is the sixth.
            // onDone then receives all six, and they stay shown until wrongpinentered clears them.
            if (pin.length() + 1 == DIGITS.length) listener.onDone(pin + digit);
        }

        private void setPin(String pin) {
            password.setText(pin);
            for (int i = 0; i < digits.length; i++) {
                // Dots before the PIN's length are drawn filled. For example, a 2-digit PIN fills
                // dots 0 and 1.
                digits[i].setTypeface(i < pin.length() ? filledDigit : emptyDigit);
            }
        }

        private TextView text(int id) {
            return transactionDialog.findViewById(id);
        }
    }
}
