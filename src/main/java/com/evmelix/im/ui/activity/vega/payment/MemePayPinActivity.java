/*
 * Runs a six-digit PIN pad for the pay feature, covering both first-time PIN creation and changing
 * an existing PIN. A hidden numeric EditText takes the keystrokes. Its TextWatcher fills or
 * empties six dot labels and calls checkPin on every change, which acts only once six digits are
 * present. Each step of a flow starts a fresh instance of this activity with extras
 * ("changepinattempt", "changepin", "newpinagain") that describe the step, and changeTitle reads
 * them in onCreate to pick the title, prompt and lock icon. The PIN, a pending new PIN and a step
 * counter are kept in the private "config" SharedPreferences.
 */
package com.evmelix.im.ui.activity.vega.payment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jaeger.library.StatusBarUtil;
import com.evmelix.im.R;
import com.evmelix.im.SealAppContext;
import com.evmelix.im.server.PayAction;
import com.evmelix.im.server.network.async.AsyncTaskManager;
import com.evmelix.im.server.network.async.OnDataListener;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.ui.activity.BaseActivity;
import com.evmelix.im.ui.activity.vega.GeneralActivity;
import com.evmelix.im.ui.widget.fab.Label;
import com.evmelix.im.utils.payment.PayCommon;
import com.evmelix.im.utils.payment.PayCommonOperations;

@Keep
public class MemePayPinActivity extends BaseActivity {
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private EditText passwordinput;
    private TextView wrong_pin_description, create_pin_description, duration_description;
    private LinearLayout password_area, memePay_pincode_layout;
    public static GeneralActivity generalActivity;
    /**
     * Text length after the previous change, which lets the watcher tell a typed digit (length
     * grew) from a deletion.
     */
    private int passwordlength;
    /**
     * Static, so it is shared by every instance; checkPin sets it to the instance that launches
     * the confirmation step.
     */
    public static MemePayPinActivity memePayPinActivity;
    /**
     * Static flag read by changeTitle; a value of 1 forces the "new PIN" prompt even when the
     * intent's step is not 1.
     */
    public static int enter_new_pin;
    /**
     * Static and shared across instances; changeTitle overwrites it in every onCreate, so it
     * reflects the most recently created instance, not necessarily the visible one.
     */
    public static Boolean changepin;
    private TextView backspace, back_icon, title, keyfive, keythree, keyfour, keyseven, keyeight, keynine, keysix, keytwo, keyone,
            keyzero;
    /**
     * Six PIN dots: fontAwesomeFont draws a dot as empty and fontAwesomeSolidFont draws it as
     * filled, so each dot's typeface alone marks whether that digit is entered.
     */
    private Label digitone, digittwo, digitthree, digitfour, digitfive, digitsix;
    private Typeface rubik;
    ImageView lock_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meme_pay_pin);

        duration_description = (TextView) findViewById(R.id.duration_description);
        duration_description.setTypeface(helveticaneue);
        passwordinput = (EditText) findViewById(R.id.passwordinput);
        password_area = (LinearLayout) findViewById(R.id.password_area);
        wrong_pin_description = (TextView) findViewById(R.id.wrong_pin_description);
        create_pin_description = (TextView) findViewById(R.id.create_pin_description);
        create_pin_description.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "NotoSans-Regular.ttf"));
        rubik = Typeface.createFromAsset(getResources().getAssets(), "Rubik-Regular.ttf");
        digitone = (Label) findViewById(R.id.digitone);
        digittwo = (Label) findViewById(R.id.digittwo);
        digitthree = (Label) findViewById(R.id.digitthree);
        digitfour = (Label) findViewById(R.id.digitfour);
        digitfive = (Label) findViewById(R.id.digitfive);
        digitsix = (Label) findViewById(R.id.digitsix);
        back_icon = (TextView) findViewById(R.id.back_icon);
        title = (TextView) findViewById(R.id.title);
        lock_image = (ImageView) findViewById(R.id.lock_image);

        digitone.setTypeface(fontAwesomeFont);
        digittwo.setTypeface(fontAwesomeFont);
        digitthree.setTypeface(fontAwesomeFont);
        digitfour.setTypeface(fontAwesomeFont);
        digitfive.setTypeface(fontAwesomeFont);
        digitsix.setTypeface(fontAwesomeFont);
        back_icon.setTypeface(fontAwesomeSolidFont);
        TextView keyone = (TextView) findViewById(R.id.keyone);
        TextView keytwo = (TextView) findViewById(R.id.keytwo);
        TextView keythree = (TextView) findViewById(R.id.keythree);
        TextView keyfour = (TextView) findViewById(R.id.keyfour);
        TextView keyfive = (TextView) findViewById(R.id.keyfive);
        TextView keysix = (TextView) findViewById(R.id.keysix);
        TextView keyseven = (TextView) findViewById(R.id.keyseven);
        TextView keyeight = (TextView) findViewById(R.id.keyeight);
        TextView keynine = (TextView) findViewById(R.id.keynine);
        TextView keyzero = (TextView) findViewById(R.id.keyzero);
        keyone.setTypeface(rubik);
        keytwo.setTypeface(rubik);
        keythree.setTypeface(rubik);
        keyfour.setTypeface(rubik);
        keyfive.setTypeface(rubik);
        keysix.setTypeface(rubik);
        keyseven.setTypeface(rubik);
        keyeight.setTypeface(rubik);
        keynine.setTypeface(rubik);
        keyzero.setTypeface(rubik);

        // The PIN and step counter live in the app-wide "config" preferences; the editor is kept
        // for the activity's lifetime and every write uses commit(), so values are stored before
        // the next activity starts and reads them.
        sp = SealAppContext.getInstance().getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
        editor = sp.edit();
        passwordinput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // On deletion the dot at the new length is emptied, e.g. 3→2 digits empties
                // digitthree; on typing the dot at the new length is filled, e.g. 2→3 fills
                // digitthree. Only one dot changes per event, so a jump from 6 to 0 would empty
                // digitone alone.
                if (passwordlength >= s.length()) {
                    switch (s.length()) {
                        case 0:
                            digitone.setTypeface(fontAwesomeFont);
                            break;
                        case 1:
                            digittwo.setTypeface(fontAwesomeFont);
                            break;
                        case 2:
                            digitthree.setTypeface(fontAwesomeFont);
                            break;
                        case 3:
                            digitfour.setTypeface(fontAwesomeFont);
                            break;
                        case 4:
                            digitfive.setTypeface(fontAwesomeFont);
                            break;
                        case 5:
                            digitsix.setTypeface(fontAwesomeFont);
                            break;
                    }
                } else {
                    switch (s.length()) {
                        case 1:
                            digitone.setTypeface(fontAwesomeSolidFont);
                            break;
                        case 2:
                            digittwo.setTypeface(fontAwesomeSolidFont);
                            break;
                        case 3:
                            digitthree.setTypeface(fontAwesomeSolidFont);
                            break;
                        case 4:
                            digitfour.setTypeface(fontAwesomeSolidFont);
                            break;
                        case 5:
                            digitfive.setTypeface(fontAwesomeSolidFont);
                            break;
                        case 6:
                            digitsix.setTypeface(fontAwesomeSolidFont);
                            break;
                    }

                }

                // The length must be saved before checkPin, because checkPin may clear the text
                // and re-enter this watcher with a length of 0.
                passwordlength = s.length();
                checkPin();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }


        });
        backspace = (TextView) findViewById(R.id.backspace);
        backspace.setTypeface(fontAwesomeFont);
        // Must run after title, create_pin_description, lock_image and duration_description are
        // found, since it writes into all of them.
        changeTitle();
        setHeadVisibility(View.GONE);
        //在页面一开始就弹出软键盘
        passwordinput.requestFocus();
        // Numeric input type makes the soft keyboard show digits, matching the on-screen number
        // keys.
        passwordinput.setInputType(InputType.TYPE_CLASS_NUMBER);
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls BaseActivity's back handling directly; the onBackPressed override below
                // only delegates, so the effect is the same.
                MemePayPinActivity.super.onBackPressed();
            }
        });
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MemePayPinActivity.super.onBackPressed();
            }
        });

        memePay_pincode_layout = (LinearLayout) findViewById(R.id.memePay_pincode_layout);

        // Tapping the PIN area refocuses the hidden input and asks InputMethodManager to show the
        // keyboard, since focus alone does not bring the keyboard back after it is dismissed.
        memePay_pincode_layout.setOnClickListener(v -> {
            passwordinput.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(passwordinput, 0);
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Sets the status bar colour, fixes the static changepin flag from the intent, then picks the
     * title, prompt and lock icon for the current step.
     */
    private void changeTitle() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 1);
        changeStatusBarTxtColor(this);
        duration_description = (TextView) findViewById(R.id.duration_description);
        title.setText(R.string.pay_create_pin_title);
        // changepin ends up true only when extras exist, contain "changepin" and that value is
        // true; every other case stores false.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("changepin")) {
                if (getIntent().getExtras().getBoolean("changepin")) {
                    setChangepin(true);
                } else {
                    setChangepin(false);
                }
            } else {
                setChangepin(false);
            }
        } else {
            setChangepin(false);
        }
        if (getChangepin()) {
            duration_description.setText(R.string.current_pin);
            // Extras cannot be null here, because changepin was just set to true only on the path
            // where they exist.
            if (getIntent().getExtras().containsKey("changepinattempt")) {
                // Step 1 (or enter_new_pin of 1) asks for the new PIN with an open lock, step 2
                // asks to repeat it with a closed lock, and any other step value asks for the
                // current PIN.
                if (getIntent().getExtras().getInt("changepinattempt") == 1 || this.getEnter_new_pin() == 1) {
                    title.setText(R.string.change_pin_code_1);
                    create_pin_description.setText(R.string.new_pin);
                    Glide.with(this).load(getResources().getDrawable(R.drawable.lock_open_alt)).into(lock_image);
                } else if (getIntent().getExtras().getInt("changepinattempt") == 2) {
                    title.setText(R.string.change_pin_code_2);
                    create_pin_description.setText(R.string.new_pin_against);
                    Glide.with(this).load(getResources().getDrawable(R.drawable.lock_alt)).into(lock_image);
                } else {
                    title.setText(R.string.change_pin_code);
                    create_pin_description.setText(R.string.current_pin);
                    Glide.with(this).load(getResources().getDrawable(R.drawable.lock_open_alt)).into(lock_image);
                }
            }
        } else {
            title.setText(R.string.txt_pin_code);
            // In the creation flow only step 1, the confirmation screen, changes the prompt; step
            // 0 keeps the layout's default text and icon.
            if (getIntent().getExtras() != null && getIntent().getExtras().getInt("changepinattempt") == 1) {
                create_pin_description.setText(R.string.pay_re_enter_pin);
                Glide.with(this).load(getResources().getDrawable(R.drawable.lock_alt)).into(lock_image);
            }
        }
    }

    /**
     * Does nothing until exactly six digits are entered; then it routes to the change flow or runs
     * the two-step creation flow of entry followed by confirmation.
     */
    private void checkPin() {
        if (passwordinput.getText().length() == 6) {
            if (getChangepin()) {
                if (changePinCode()) {
                    editor.putString("pincode", passwordinput.getText().toString());
                    editor.commit();
                    PayCommonOperations.goToPayTab(this);
                }
            } else {
                // getInt returns 0 when the key is absent, so a plain launch with no extras counts
                // as the first entry step.
                int pinattempt = getIntent().getExtras() != null ? getIntent().getExtras().getInt("changepinattempt") : 0;
                if (pinattempt == 0) {
                    // The new object is used only to call the static setter, which stores this
                    // instance, and to supply the class for the Intent.
                    MemePayPinActivity memePayPinActivity = new MemePayPinActivity();
                    memePayPinActivity.setMemePayPinActivity(this);
                    Intent intent = new Intent(this, memePayPinActivity.getClass());
                    intent.putExtra("newpinagain", passwordinput.getText().toString());
                    intent.putExtra("changepinattempt", 1);
                    // This instance is not finished, so it stays beneath the confirmation screen,
                    // and back returns to the first entry.
                    super.startActivity(intent);
                    super.overridePendingTransition(0, 0);
                } else if (pinattempt == 1) {
                    duration_description.setText(getString(R.string.pay_re_enter_pin));
                    duration_description.setVisibility(View.VISIBLE);
                    Bundle extras = getIntent().getExtras();
                    String checknewpin = extras.getString("newpinagain");
                    // The confirmation is compared with the first entry carried in "newpinagain",
                    // e.g. 123456 then 123456 succeeds while 123456 then 123457 shakes and clears.
                    if (checknewpin.equals(passwordinput.getText().toString())) {
                        wrong_pin_description.setVisibility(View.INVISIBLE);
                        editor.putString("pincode", passwordinput.getText().toString());
                        editor.commit();
                        // Fires the activation request with request code 1 and continues without
                        // waiting for it; the listener ignores the outcome.
                        this.dataOperation(1);
                        PayCommon.firebaseEventLogger(this, "AOS", "aos_createpin");
                        PayCommonOperations.goToPayTab(this);
                    } else {
                        // On a mismatch the screen stays at step 1 with the same "newpinagain", so
                        // the user retypes only the confirmation.
                        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake_wrong);
                        password_area.startAnimation(shake);
                        clearPassDots();
                        wrong_pin_description.setVisibility(View.VISIBLE);
                        create_pin_description.setVisibility(View.INVISIBLE);
                    }
                }

            }
        }
    }

    /**
     * Drives the change flow from the stored "pin_code_attempt" counter and the intent's step,
     * saving the PIN and going to the pay tab itself once the new PIN is confirmed.
     */
    private Boolean changePinCode() {
        Intent intent = new Intent(this, MemePayPinActivity.class);
        Boolean result = false;
        // With the counter at 100, entering the stored PIN sets it to 10 and opens step 1 to ask
        // for the new PIN.
        if (sp.getInt("pin_code_attempt", 0) == 100 && sp.getString("pincode", "").equals(passwordinput.getText().toString())) {
            editor.putInt("pin_code_attempt", 10);
            editor.commit();
            intent.putExtra("changepinattempt", 1);
            intent.putExtra("changepin", true);
            super.startActivity(intent);
            super.overridePendingTransition(0, 0);
        } else if (sp.getInt("pin_code_attempt", 0) == 10 && !sp.getString("pincode", "").equals(passwordinput.getText().toString())) {
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("changepinattempt")) {
                    // Step 1 keeps the proposed PIN in "newpincode" and in the intent, then opens
                    // step 2 for confirmation.
                    if (getIntent().getExtras().getInt("changepinattempt") == 1) {
                        editor.putString("newpincode", passwordinput.getText().toString());
                        editor.commit();
                        intent.putExtra("newpinagain", passwordinput.getText().toString());
                        intent.putExtra("changepinattempt", 2);
                        intent.putExtra("changepin", true);
                        super.startActivity(intent);
                        super.overridePendingTransition(0, 0);
                    } else if (getIntent().getExtras().getInt("changepinattempt") == 2) {
                        if (checkNewPin()) {
                            editor.putString("pincode", passwordinput.getText().toString());
                            editor.commit();
                            PayCommonOperations.goToPayTab(this);
                        } else {
                            Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake_wrong);
                            password_area.startAnimation(shake);
                            wrong_pin_description.setVisibility(View.VISIBLE);
                            clearPassDots();
                            result = false;
                        }
                    }
                } else {
                    // With no step in the extras the flow jumps to step 1, passing the entry as
                    // "newpin".
                    intent.putExtra("newpin", passwordinput.getText().toString());
                    intent.putExtra("changepinattempt", 1);
                    intent.putExtra("changepin", true);
                    super.startActivity(intent);
                    super.overridePendingTransition(0, 0);
                }
            }

        } else {
            // Any other counter value or entry, such as a wrong current PIN at 100, shakes the
            // dots and clears the input.
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake_wrong);
            clearPassDots();
            wrong_pin_description.setVisibility(View.VISIBLE);
            password_area.startAnimation(shake);
            result = false;
        }
        return result;
    }

    /**
     * Resets all six dots explicitly because the watcher empties only one dot per change, and
     * setText("") jumps straight from 6 to 0.
     */
    private void clearPassDots() {
        passwordinput.setText("");
        digitone.setTypeface(fontAwesomeFont);
        digittwo.setTypeface(fontAwesomeFont);
        digitthree.setTypeface(fontAwesomeFont);
        digitfour.setTypeface(fontAwesomeFont);
        digitfive.setTypeface(fontAwesomeFont);
        digitsix.setTypeface(fontAwesomeFont);
    }


    /**
     * Queues an AsyncTaskManager request whose code is passed through to doInBackground; the
     * listener's callbacks are empty, so nothing in this class reads the result.
     */
    private void dataOperation(int what) {
        payaction = new PayAction(this);
        AsyncTaskManager.getInstance(this).request(what, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                String ACCESS_TOKEN = "";
                SharedPreferences sp;
                sp = SealAppContext.getInstance().getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
                ACCESS_TOKEN = sp.getString("ACCESS_TOKEN", "");

                // Only code 1 is handled: it calls activatePayUser with the ACCESS_TOKEN read from
                // the same "config" preferences. Any other code returns null.
                switch (requestCode) {
                    case 1:
                        PayAction payaction = new PayAction(getApplicationContext());
                        return payaction.activatePayUser(ACCESS_TOKEN);
                }
                return null;
            }

            @Override
            public void onSuccess(int requestCode, Object result) {

            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {

            }
        });
    }

    /**
     * True only when the entry equals the "newpincode" value saved at change step 1.
     */
    private Boolean checkNewPin() {

        if (sp.getString("newpincode", "").equals(passwordinput.getText().toString())) {
            return true;
        } else {
            return false;
        }
    }

    public static GeneralActivity getGeneralActivity() {
        return generalActivity;
    }

    public static void setGeneralActivity(GeneralActivity generalActivity) {
        MemePayPinActivity.generalActivity = generalActivity;
    }

    /**
     * Returns null until some instance has run changeTitle, which always sets it before checkPin
     * reads it.
     */
    public static Boolean getChangepin() {
        return changepin;
    }

    public static void setChangepin(Boolean changepin) {
        MemePayPinActivity.changepin = changepin;
    }

    public static int getEnter_new_pin() {
        return enter_new_pin;
    }

    public static void setEnter_new_pin(int enter_new_pin) {
        MemePayPinActivity.enter_new_pin = enter_new_pin;
    }

    public static MemePayPinActivity getMemePayPinActivity() {
        return memePayPinActivity;
    }

    public static void setMemePayPinActivity(MemePayPinActivity memePayPinActivity) {
        MemePayPinActivity.memePayPinActivity = memePayPinActivity;
    }

}
