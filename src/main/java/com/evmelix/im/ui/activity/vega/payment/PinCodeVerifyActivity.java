/*
 * Verifies a six-digit PIN typed on an on-screen keypad against the "pincode" string in the
 * private "config" SharedPreferences, with a fingerprint dialog as a second route. Each key press
 * appends to a hidden TextView, and a TextWatcher on it fills or empties six dot labels by
 * switching their font. checkPin runs after every click and compares only once six characters are
 * present. The verdict is stored as the boolean "pin_verify" in the same preferences: true on a
 * match or fingerprint success, false on a mismatch. A match closes the screen at once, a mismatch
 * shakes and clears the entry, and fingerprint success opens a progress dialog whose OK button
 * closes the screen.
 */
package com.evmelix.im.ui.activity.vega.payment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.marcoscg.fingerauth.FingerAuth;
import com.marcoscg.fingerauth.FingerAuthDialog;
import com.evmelix.im.R;
import com.evmelix.im.ui.activity.BaseActivity;
import com.evmelix.im.ui.widget.LoadingDialog;
import com.evmelix.im.ui.widget.fab.Label;

public class PinCodeVerifyActivity extends BaseActivity implements View.OnClickListener {
    private LoadingDialog serverResponseCheckDialog;
    private TextView msgText;
    private LinearLayout btn_ok;
    private TextView blue_not;
    private ProgressBar progress_circular;
    private Label digitone;
    private Label digittwo;
    private Label digitthree;
    private Label digitfour;
    private Label digitfive;
    private Label digitsix;
    private TextView duration_description;
    private TextView password;
    /**
     * Length of the entry at the previous text change, starting at 0. The watcher compares the new
     * length with it to tell an added digit from a deletion or clear.
     */
    private int passwordlength;
    /**
     * Becomes true after a typed PIN matches. From then on checkPin no longer compares, and any
     * later six-digit entry is shown as wrong and cleared. The fingerprint path never sets it.
     */
    private Boolean isShowDialog = false;
    private LinearLayout password_area;
    private FingerAuthDialog fingerAuthDialog;
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_code_verify);
        setTitle(R.string.pay_title_verify);
        // The config preferences hold the "pincode" value read by checkPin and the "pin_verify"
        // flag written by both the keypad and the fingerprint paths.
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        editor = sp.edit();
        initPinView();
    }

    /**
     * Editor for the config preferences, created in onCreate before any click can arrive. Every
     * write through it is followed by commit(), which saves synchronously.
     */
    SharedPreferences.Editor editor;

    /**
     * Handles the ten digit keys, backspace and the fingerprint button. A digit key appends the
     * text of its matching key label and is skipped when that label is empty, so the entry is the
     * pressed labels joined in order.
     */
    @Override
    public void onClick(View v) {
        // After this switch, every click vibrates and runs checkPin, including backspace and the
        // fingerprint button.
        switch (v.getId()) {
            case R.id.keyone_layout:
                TextView keyone = (TextView) findViewById(R.id.keyone);
                if (keyone.getText() != null && !keyone.getText().equals("")) {
                    password.setText(password.getText() + keyone.getText().toString());
                }
                break;
            case R.id.keytwo_layout:
                TextView keytwo = (TextView) findViewById(R.id.keytwo);
                if (keytwo.getText() != null && !keytwo.getText().equals("")) {
                    password.setText(password.getText() + keytwo.getText().toString());
                }
                break;
            case R.id.keythree_layout:
                TextView keythree = (TextView) findViewById(R.id.keythree);
                if (keythree.getText() != null && !keythree.getText().equals("")) {
                    password.setText(password.getText() + keythree.getText().toString());
                }
                break;
            case R.id.keyfour_layout:
                TextView keyfour = (TextView) findViewById(R.id.keyfour);
                if (keyfour.getText() != null && !keyfour.getText().equals("")) {
                    password.setText(password.getText() + keyfour.getText().toString());
                }
                break;
            case R.id.keyfive_layout:
                TextView keyfive = (TextView) findViewById(R.id.keyfive);
                if (keyfive.getText() != null && !keyfive.getText().equals("")) {
                    password.setText(password.getText() + keyfive.getText().toString());
                }
                break;
            case R.id.keysix_layout:
                TextView keysix = (TextView) findViewById(R.id.keysix);
                if (keysix.getText() != null && !keysix.getText().equals("")) {
                    password.setText(password.getText() + keysix.getText().toString());
                }
                break;
            case R.id.keyseven_layout:
                TextView keyseven = (TextView) findViewById(R.id.keyseven);
                if (keyseven.getText() != null && !keyseven.getText().equals("")) {
                    password.setText(password.getText() + keyseven.getText().toString());
                }
                break;
            case R.id.keyeight_layout:
                TextView keyeight = (TextView) findViewById(R.id.keyeight);
                if (keyeight.getText() != null && !keyeight.getText().equals("")) {
                    password.setText(password.getText() + keyeight.getText().toString());
                }
                break;
            case R.id.keynine_layout:
                TextView keynine = (TextView) findViewById(R.id.keynine);
                if (keynine.getText() != null && !keynine.getText().equals("")) {
                    password.setText(password.getText() + keynine.getText().toString());
                }
                break;
            case R.id.keyzero_layout:
                TextView keyzero = (TextView) findViewById(R.id.keyzero);
                if (keyzero.getText() != null && !keyzero.getText().equals("")) {
                    password.setText(password.getText() + keyzero.getText().toString());
                }
                break;

            case R.id.backspace_layout:
                String str = password.getText().toString();
                // Drops the last character. A one-character or empty entry becomes "", so
                // backspace on an empty entry changes nothing except the vibration and the check.
                if (str.length() > 1) {
                    str = str.substring(0, str.length() - 1);
                    password.setText(str);
                } else if (str.length() <= 1) {
                    password.setText("");
                }
                break;
            case R.id.config_to_finger:
                // Only opens the fingerprint dialog; the typed entry is left as it is.
                createAndShowDialog();
                break;

        }

        //进行vibrate后，button被点击时会有震动效果
        vibrateclick();
        //对输入的密码进行判断
        checkPin();

    }

    /**
     * Acts only when the entry is exactly six characters long, and shorter input is ignored. For
     * example, pressing 1, 2, 3, 4, 5, 6 compares only on the sixth press. A mismatch clears the
     * entry, so the next attempt starts from empty.
     */
    private void checkPin() {
        TextView wrong_pin_description = (TextView) findViewById(R.id.wrong_pin_description);
        String str = password.getText().toString();

        // With no "pincode" stored, the default "" can never equal a six-character entry, so every
        // keypad attempt is rejected.
        if (str.length() == 6) {
            //已正确输入过密码的场合，不再进行校验
            if (!isShowDialog) {
                //如果密码一致，返回上一画面
                if (sp.getString("pincode", "").equals(password.getText().toString())) {
                    //密码一致的场合，错误提示隐藏
                    wrong_pin_description.setVisibility(View.INVISIBLE);
                    //已被正确输入密码，界面不可以再跳转
                    isShowDialog = true;
                    // The verdict is committed before the screen closes, so it is already saved
                    // when the previous screen returns.
                    editor.putBoolean("pin_verify", true);
                    editor.commit();
                    super.onBackPressed();
                    // Passing 0, 0 closes the screen with no transition animation.
                    overridePendingTransition(0, 0);
                } else {
                    // A mismatch shows the error text, resets the dots and stores pin_verify as
                    // false, overwriting any earlier true.
                    wrong_pin_description.setVisibility(View.VISIBLE);
                    wrongpinentered();
                    editor.putBoolean("pin_verify", false);
                    editor.commit();
                }
            } else {
                //密码错误提示显示
                wrong_pin_description.setVisibility(View.VISIBLE);
                // Reached only after a match while the screen is still showing. The entry is
                // treated as wrong and cleared instead of being compared again.
                wrongpinentered();
            }
        }
    }

    /**
     * Shakes the dot row, clears the entry and sets all six dots back to the outline font.
     * Clearing the text fires the watcher only once, with length 0, and that resets only digitone.
     * Without the five later calls, dots two to six would stay solid after a wrong six-digit
     * entry.
     */
    private void wrongpinentered() {
        Animation animShake = AnimationUtils.loadAnimation(this, R.anim.shake_wrong);
        password_area.startAnimation(animShake);
        password.setText("");
        digitone.setTypeface(fontAwesomeFont);
        digittwo.setTypeface(fontAwesomeFont);
        digitthree.setTypeface(fontAwesomeFont);
        digitfour.setTypeface(fontAwesomeFont);
        digitfive.setTypeface(fontAwesomeFont);
        digitsix.setTypeface(fontAwesomeFont);
    }

    // create and show fingerprint dialog
    private void createAndShowDialog() {
        // setCancelable(false) keeps the dialog open until the fingerprint listener or the library
        // closes it.
        fingerAuthDialog = new FingerAuthDialog(this)
                .setCancelable(false)
                .setOnFingerAuthListener(new FingerAuth.OnFingerAuthListener() {
                    @Override
                    public void onSuccess() {
                        // Success does not close this screen; it shows the progress dialog, and
                        // the screen closes from that dialog's OK button. isShowDialog stays
                        // false, so the keypad still compares entries afterwards.
                        serverResponseCheckMsg(getResources().getString(R.string.vega_text_transfering));
                        editor.putBoolean("pin_verify", true);
                        editor.commit();

                    }

                    // onError and onFailure leave both the dialog and the stored pin_verify flag
                    // unchanged.
                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onFailure() {

                    }
                });
        fingerAuthDialog.show();
    }

    /**
     * Builds a new LoadingDialog on each call and shows it with the given message, a visible
     * spinner and the blue_not icon hidden.
     */
    private void serverResponseCheckMsg(String msg) {
        serverResponseCheckDialog = new LoadingDialog(mContext);
        // A default LayoutParams object replaces the dialog window's attributes before the content
        // is set.
        WindowManager.LayoutParams lp=new WindowManager.LayoutParams();
        serverResponseCheckDialog.getWindow().setAttributes(lp);
        //设置layout
        serverResponseCheckDialog.setContentView(R.layout.item_server_response_msg_area);

        btn_ok = (LinearLayout) serverResponseCheckDialog.findViewById(R.id.btn_ok);
        // OK dismisses the dialog before closing the screen, with up_from_bottom used for both the
        // enter and exit animations.
        serverResponseCheckDialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                serverResponseCheckDialog.dismiss();
                onBackPressed();
                overridePendingTransition(R.anim.up_from_bottom, R.anim.up_from_bottom);
            }

        });
        msgText = (TextView) serverResponseCheckDialog.findViewById(R.id.success_text);
        blue_not = (TextView) serverResponseCheckDialog.findViewById(R.id.blue_not);
        progress_circular = (ProgressBar) serverResponseCheckDialog.findViewById(R.id.progress_circular);
        progress_circular.setVisibility(View.VISIBLE);
        msgText.setText(msg);
        blue_not.setTypeface(fontAwesomeFont);
        blue_not.setVisibility(View.GONE);
        serverResponseCheckDialog.show();
    }

    //单击时进行震动效果
    @Override
    public void vibrateclick() {
        // A 10 ms pulse gives each key press tactile feedback.
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(10);
    }

    //对输入的密码表示的点进行设定
    private void initPinView() {
        duration_description = (TextView) findViewById(R.id.duration_description);
        duration_description.setTypeface(helveticaneue);

        // The entry lives in this TextView but is hidden, so the digits are never displayed; only
        // the six dot labels show progress.
        password = (TextView) findViewById(R.id.password);
        password.setVisibility(View.GONE);
        password_area = (LinearLayout) findViewById(R.id.password_area);

        digitone = (Label) findViewById(R.id.digitone);
        digittwo = (Label) findViewById(R.id.digittwo);
        digitthree = (Label) findViewById(R.id.digitthree);
        digitfour = (Label) findViewById(R.id.digitfour);
        digitfive = (Label) findViewById(R.id.digitfive);
        digitsix = (Label) findViewById(R.id.digitsix);

        // Every dot starts in the outline font, which means not yet entered.
        digitone.setTypeface(fontAwesomeFont);
        digittwo.setTypeface(fontAwesomeFont);
        digitthree.setTypeface(fontAwesomeFont);
        digitfour.setTypeface(fontAwesomeFont);
        digitfive.setTypeface(fontAwesomeFont);
        digitsix.setTypeface(fontAwesomeFont);

        password.addTextChangedListener(new TextWatcher() {
                                            @Override
                                            public void beforeTextChanged(final CharSequence s, final int i,
                                                                          final int i1, final int i2) {
                                            }

                                            @Override
                                            public void onTextChanged(final CharSequence s, final int i,
                                                                      final int i1, final int i2) {

                                                // If the length did not grow (backspace or clear),
                                                // the dot at the new length, counted from 0, returns
                                                // to the outline font. For example, 3 to 2 resets
                                                // digitthree, and 1 to 0 resets digitone. A jump
                                                // from 6 to 0 resets only digitone, so the other
                                                // dots depend on wrongpinentered.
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
                                                    // If the length grew, the dot at the new length,
                                                    // counted from 1, becomes solid. For example, 2 to 3
                                                    // fills digitthree.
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
                                                // Saved after both switches so the next change
                                                // compares against this length.
                                                passwordlength = s.length();

                                                //如果密码输入到6位，就在 onTextChanged 中添加动画
                                                if (s.length() == 6) {
                                                    // A shake marks the sixth digit, in the same click
                                                    // that checkPin then compares.
                                                    Animation shake = AnimationUtils.loadAnimation(PinCodeVerifyActivity.this, R.anim.shake);
                                                    password_area.startAnimation(shake);
                                                }
                                            }

                                            @Override
                                            public void afterTextChanged(final Editable s) {
                                            }
                                        }
        );

        String whitedot = getString(R.string.fa_circle);
        // The hint is six copies of the fa_circle glyph, one per expected digit.
        password.setHint(whitedot + whitedot + whitedot + whitedot + whitedot + whitedot);

        TextView backspace = (TextView) findViewById(R.id.backspace);
        // The backspace label uses the icon font so its text shows as a glyph.
        backspace.setTypeface(fontAwesomeFont);

        // status bar
        changeStatusBar(this, R.color.vega_master_color);

        //base layout
        changeBaseLayout(R.color.vega_master_color, R.color.white, R.drawable.comm_ic_back_white);

        //back button
        ImageView getbackbutton = (ImageView) findViewById(R.id.base_back_button);

        //title
        setTitle(R.string.vega_btn_confirm);

    }
}
