/*
 * Lets the user enter a last name, a first name and a register number, checks each keystroke, and
 * sends the three values as a payment user update. initViewListener finds the views and attaches
 * the input filters and the continue handler. initChildView styles the header and builds the
 * single OnDataListener. logic then requests the stored user with USERINFO, and a non-empty
 * register number in the reply switches the screen to its approved state. Both requests go through
 * that one listener, which picks its call and its result handling by request code. UPDATE_INFO is
 * sent only from the continue click, which first stores the loading dialog host that the update
 * callbacks later dismiss.
 */
package com.evmelix.im.ui.activity.vega.payment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.im.R;
import com.evmelix.im.server.PayAction;
import com.evmelix.im.server.network.async.AsyncTaskManager;
import com.evmelix.im.server.network.async.OnDataListener;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.server.response.memepay.PaymentUserInfoResponse;
import com.evmelix.im.server.response.memepay.UserInfoResponse;
import com.evmelix.im.utils.payment.PayCommon;
import com.evmelix.plusservice.MISC;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Route(path = "/App/friend/invite/friend/join/group")

public class PersonalRegisterActivity extends BaseVMActivity {

    @BindView(R.id.back_icon)
    TextView backIcon;
    private EditText last_name;
    private EditText first_name;
    private EditText rd;
    private Button btn_continue;
    private SharedPreferences sp;
    private TextView time_reload_ico;
    private TextView approved_ico;
    private TextView check_text;
    private TextView approved_text;
    private TextView all_coupons_title;
    private TextView last_name_title;
    private TextView first_name_title;
    private TextView last_name_error;
    private TextView first_name_error;
    private TextView rd_name_error;
    private TextView rd_title;
    private ScrollView register_fields;

    /**
     * Set in initViewListener; logic and the continue click both send requests through it, so it
     * must be set before either runs.
     */
    private AsyncTaskManager mAsyncTaskManager;

    /**
     * Request codes passed to mAsyncTaskManager; the listener tells the two requests apart by
     * these values alone.
     */
    private static final int UPDATE_INFO = 10;
    private static final int USERINFO = 20;
    protected PayAction payaction;

    /**
     * One listener serves both request codes. createOnDataListener builds it from initChildView,
     * and it is null until then.
     */
    private OnDataListener userOnDataListener;

    /**
     * Created on each continue click. The update callbacks close its serverResponseCheckDialog, so
     * it must be set before UPDATE_INFO is sent.
     */
    private CoinDigitsBoardActivity loadingDialogHost;

    @Override
    public void logic() {
        MISC.clearFocusAndKeyboard(this);
        // Posting through the button runs the scroll to the bottom of register_fields on the UI
        // thread 500 ms later, not at once.
        btn_continue.postDelayed(() -> register_fields.fullScroll(ScrollView.FOCUS_DOWN), 500);
        // Loads the stored user; onSuccess handles the reply under USERINFO and fills the three
        // fields from it.
        mAsyncTaskManager.request(USERINFO, userOnDataListener);
    }


    /**
     * Matches any run of the listed Cyrillic letters, including the empty run; spaces, hyphens,
     * Latin letters and digits fail, so "Бат" passes while "Bat" or "Ба т" is refused.
     */
    private Pattern letterPattern = Pattern.compile("[АаБбВвГгДдЕеЁёЖжЗзИиЙйКкЛлМмНнОоПпСсТтУуФфХхЦцЧчШшЩщЪъЫыЬьЭэЮюЯяӨөҮүРр]*");
    /**
     * Matches any run of ASCII digits, including the empty run; used only for the register number
     * from index 2 on.
     */
    private Pattern numberPattern = Pattern.compile("[0123456789]*");

    @Override
    public void initViewListener() {
        // Both must be set before logic runs, because logic sends a request through
        // mAsyncTaskManager and doInBackground calls payaction.
        mAsyncTaskManager = AsyncTaskManager.getInstance(getApplicationContext());
        payaction = new PayAction(this);

        last_name = (EditText) findViewById(R.id.last_name);
        first_name = (EditText) findViewById(R.id.first_name);
        rd = (EditText) findViewById(R.id.rd);
        btn_continue = (Button) findViewById(R.id.btn_continue);
        time_reload_ico = (TextView) findViewById(R.id.time_reload_ico);

        approved_ico = (TextView) findViewById(R.id.approved_ico);
        check_text = (TextView) findViewById(R.id.check_text);
        approved_text = (TextView) findViewById(R.id.approved_text);
        all_coupons_title = (TextView) findViewById(R.id.all_coupons_title);

        last_name_title = (TextView) findViewById(R.id.last_name_title);
        first_name_title = (TextView) findViewById(R.id.first_name_title);

        last_name_error = (TextView) findViewById(R.id.last_name_error);
        first_name_error = (TextView) findViewById(R.id.first_name_error);
        rd_name_error = (TextView) findViewById(R.id.rd_name_error);
        rd_title = (TextView) findViewById(R.id.rd_title);

        register_fields = (ScrollView) findViewById(R.id.register_fields);

        time_reload_ico.setTypeface(Typeface.createFromAsset(getAssets(), "fa-light-300.ttf"));
        approved_ico.setTypeface(Typeface.createFromAsset(getAssets(), "fa-light-300.ttf"));

        last_name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        first_name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        rd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);


        // Android runs this filter before each edit is applied. Returning source keeps the
        // inserted text, and returning an empty string drops it.
        last_name.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Called before the accept check, so even a refused character refreshes the
                // continue button.
                enableRegisterEvent();

                // A deletion arrives with an empty source, so it is kept without touching the
                // error state.
                if (source.equals(""))
                    return source;

                // A source of exactly 50 characters is kept without the letter check; any other
                // non-empty source goes through letterPattern.
                if (source.toString().length() == 50) {
                    return source;
                }
                Matcher letterMatcher = letterPattern.matcher(source);
                boolean check = letterMatcher.matches();
                // A refused edit turns the title red and shows the error, which stays until a
                // later accepted edit restores the blue title; for example, typing "A" is dropped
                // while "Б" is kept.
                if (!check) {
                    last_name_title.setTextColor(getResources().getColor(R.color.red));
                    last_name_error.setVisibility(View.VISIBLE);
                    return "";
                } else {
                    last_name_title.setTextColor(getResources().getColor(R.color.vega_blue_color));
                    last_name_error.setVisibility(View.GONE);
                    return source;
                }


            }
        }});

        // Same rules as the last name filter, applied to the first name title and error views.
        first_name.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                enableRegisterEvent();

                if (source.equals(""))
                    return source;

                if (source.toString().length() == 50) {
                    return source;
                }
                Matcher letterMatcher = letterPattern.matcher(source);
                boolean check = letterMatcher.matches();
                if (!check) {
                    first_name_title.setTextColor(getResources().getColor(R.color.red));
                    first_name_error.setVisibility(View.VISIBLE);
                    return "";
                } else {
                    first_name_title.setTextColor(getResources().getColor(R.color.vega_blue_color));
                    first_name_error.setVisibility(View.GONE);
                    return source;
                }




            }

        }});

        // Index 0 and 1 take letters and indexes 2 to 9 take digits; the continue button is
        // refreshed only when an insert is accepted.
        rd.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                // Any edit whose replaced range ends at index 10 is refused. With "АБ12345678"
                // already in the field, typing "9" has dend 10 and returns empty. Deleting the
                // tenth character also has dend 10, but its source is already empty, so the
                // deletion still happens.
                if (dend == 10) {
                    return "";
                }


                Matcher letterMatcher = letterPattern.matcher(source);
                boolean check = letterMatcher.matches();


                // Null keeps the edit unchanged. This covers deletions and a source ending at 10
                // inserted at the very start with nothing replaced, such as setText of a
                // ten-character number into an empty field, which passes without any pattern
                // check.
                if ((dend == 0 && end == 10) || source.equals(""))
                    return null;


                // An edit ending at index 0 or 1 lands in the letter part, so the whole source is
                // checked against letterPattern.
                if (dend <= 1) {
                    if (!check) {
                        rd_title.setTextColor(getResources().getColor(R.color.red));
                        rd_name_error.setVisibility(View.VISIBLE);
                        return "";
                    } else {
                        enableRegisterEvent();
                        rd_title.setTextColor(getResources().getColor(R.color.vega_blue_color));
                        rd_name_error.setVisibility(View.GONE);
                        return source;
                    }
                } else if (dend <= 10) {
                    // The part of the source that lands at position 2 or later must be digits.
                    CharSequence digitsPart = source.subSequence(Math.min(end, Math.max(start, start + 2 - dstart)), end);


                    // For example, typing "7" at index 3 gives start 0 and dstart 3, so start + 2
                    // - dstart is -1, which is clamped to start, and all of "7" is checked.
                    // Replacing index 1 with "Б5" (dstart 1, dend 2) gives 0 + 2 - 1 = 1, so only
                    // "5" must be digits.
                    Matcher numberMatcher = numberPattern.matcher(digitsPart);
                    boolean registerNumCheck = numberMatcher.matches();

                    if (!registerNumCheck) {
                        rd_title.setTextColor(getResources().getColor(R.color.red));
                        rd_name_error.setVisibility(View.VISIBLE);
                        return "";
                    } else {
                        enableRegisterEvent();
                        rd_title.setTextColor(getResources().getColor(R.color.vega_blue_color));
                        rd_name_error.setVisibility(View.GONE);
                        return source;
                    }


                } else {
                    // Edits ending past index 10 are kept unchanged.
                    return null;
                }


            }
        }});
        // Shows a loading dialog before the request; the dialog is closed when the update
        // request finishes.
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Logged on every click, before the request is sent and whatever its outcome.
                PayCommon.firebaseEventLogger(PersonalRegisterActivity.this, "AOS", "aos_personalinfo");

                // Stored in a field rather than a local so that onSuccess and onFailure can
                // dismiss the same dialog later.
                loadingDialogHost = new CoinDigitsBoardActivity();
                loadingDialogHost.serverResponseCheckMsg(PersonalRegisterActivity.this, getResources().getString(R.string.vega_loading_text), getString(R.string.please_wait));

                mAsyncTaskManager.request(UPDATE_INFO, userOnDataListener);
            }

        });
    }


    /**
     * Builds the listener shared by both requests: doInBackground makes the call for the request
     * code, and onSuccess updates the views from its result.
     */
    private void createOnDataListener() {
        userOnDataListener = new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                // Both requests read ACCESS_TOKEN from the private "config" preferences and fall
                // back to an empty string when it is missing.
                sp = getSharedPreferences("config", Context.MODE_PRIVATE);


                userOnDataListener = this;
                switch (requestCode) {
                    case USERINFO:
                        // The second argument is passed as 0L; onSuccess casts this result to
                        // UserInfoResponse.
                        return payaction.userInfoById(sp.getString("ACCESS_TOKEN", ""), 0L);

                    case UPDATE_INFO:
                        // Sends the field text as it is when the request runs, in the order
                        // register number, first name, last name; onSuccess casts the result to
                        // PaymentUserInfoResponse.
                        return payaction.updatePaymentUser(sp.getString("ACCESS_TOKEN", ""), rd.getText().toString(), first_name.getText().toString(), last_name.getText().toString());



                }


                return doInBackground(requestCode, id);
            }

            // Results for any other request code are ignored.
            @Override
            public void onSuccess(int requestCode, Object result) {



                switch (requestCode) {
                    case USERINFO:
                        UserInfoResponse userinfo = (UserInfoResponse) result;

                        // Nothing changes unless the status is 200 and the first user entry
                        // exists.
                        if (userinfo.getStatus() == 200) {
                            if ((userinfo.getUser() != null)) {
                                if(userinfo.getUser().get(0) != null) {
                                    // A non-empty register number shows the approved icon and text
                                    // in place of time_reload_ico and check_text, and hides the
                                    // continue button and the title.
                                    if (userinfo.getUser().get(0).getRegister_num() != null && !userinfo.getUser().get(0).getRegister_num().equals("")) {
                                        approved_ico.setVisibility(View.VISIBLE);
                                        time_reload_ico.setVisibility(View.GONE);
                                        check_text.setVisibility(View.GONE);
                                        approved_text.setVisibility(View.VISIBLE);
                                        btn_continue.setVisibility(View.GONE);

                                        first_name.setEnabled(false);
                                        last_name.setEnabled(false);
                                        rd.setEnabled(false);


                                        all_coupons_title.setVisibility(View.GONE);

                                        first_name.setEnabled(true);
                                        last_name.setEnabled(true);
                                        rd.setEnabled(true);

                                    }
                                    // The fields are filled whether or not a register number
                                    // exists, and each setText passes through the input filters
                                    // above.
                                    rd.setText(userinfo.getUser().get(0).getRegister_num());
                                    first_name.setText(userinfo.getUser().get(0).getFirst_name());
                                    last_name.setText(userinfo.getUser().get(0).getLast_name());

                                }
                            }
                        }

                        break;

                    case UPDATE_INFO:
                        PaymentUserInfoResponse updateStatus = (PaymentUserInfoResponse) result;
                        // Any status other than 200 closes the loading dialog straight away.
                        if (updateStatus.getStatus() == 200) {

                            hideKeyboard(PersonalRegisterActivity.this);
                            findViewById(R.id.update_response).setVisibility(View.VISIBLE);

                            btn_continue.setVisibility(View.GONE);

                            time_reload_ico.setVisibility(View.VISIBLE);
                            check_text.setVisibility(View.VISIBLE);

                            // Keeps the loading dialog up for another 2000 ms after the success
                            // views appear.
                            Handler h = new Handler();
                            h.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadingDialogHost.serverResponseCheckDialog.dismiss();
                                }

                            }, 2000);

                        } else {
                            loadingDialogHost.serverResponseCheckDialog.dismiss();
                        }
                        break;


                }
            }

            // A failed update closes the loading dialog; other failures do nothing.
            @Override
            public void onFailure(int requestCode, int state, Object result) {
                if (requestCode == UPDATE_INFO) {
                    loadingDialogHost.serverResponseCheckDialog.dismiss();
                }
            }
        };


    }


    /**
     * Loads the regular icon font for the back icon, wires the back panel, sets a white status bar
     * with a light-status-bar flag, and builds the data listener that logic relies on.
     */
    @Override
    public void initChildView() {

        Typeface fontFa = Typeface.createFromAsset(getAssets(), "fa-regular-400.ttf");

        backIcon = (TextView) findViewById(R.id.back_icon);

        findViewById(R.id.back_click_panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls BaseVMActivity's onBackPressed directly, bypassing any override in this
                // class.
                PersonalRegisterActivity.super.onBackPressed();
            }
        });


        backIcon.setTypeface(fontFa);


        changeStatusBar(this, R.color.white);
        changeStatusBarTxtColor(this);
        createOnDataListener();

    }


    /**
     * Enables the button, blue with white text, only when the register number has more than 8
     * characters and both names are non-empty. For example, "АБ1234567" (9 characters) with both
     * names set enables it, while 8 characters leave it grey and disabled.
     */
    private void enableRegisterEvent() {


        if (rd.getText().length() > 8 && last_name.getText().length() > 0 && first_name.getText().length() > 0) {
            btn_continue.setEnabled(true);
            btn_continue.setBackgroundColor(getResources().getColor(R.color.vega_blue_color));
            btn_continue.setTextColor(getResources().getColor(R.color.white));

        } else {

            btn_continue.setEnabled(false);
            btn_continue.setBackgroundColor(getResources().getColor(R.color.grey_divider));
            btn_continue.setTextColor(getResources().getColor(R.color.cast_selectable_background_item_selected_dark));

        }
    }

    @Override
    public int initLayout() {
        return R.layout.activity_personal_register;
    }

    public static void changeStatusBarTxtColor(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Get the Window from the activity
            Window window = activity.getWindow();
            // Replace the system ui flags with the light status bar flag
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Round-trips the color through HSV. Color.HSVToColor without an alpha argument returns an
     * opaque color, so a translucent resource color comes back fully opaque with about the same
     * hue, saturation and value.
     */
    private static int vegaColor(int color) {
        float[] hsv = new float[3];

        Color.colorToHSV(color, hsv);

        return Color.HSVToColor(hsv);
    }

    public static void changeStatusBar(Activity activity, int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Get the Window from the activity
            Window window = activity.getWindow();
            // Resolves the color resource through ContextCompat, passes it through vegaColor and
            // applies it to the status bar.
            window.setStatusBarColor(vegaColor(ContextCompat.getColor(activity, colorId)));
        }
    }

    private static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
