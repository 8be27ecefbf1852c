/*
 * Asks for a phone number and lets the user move on to the plan-list screen only when the field
 * holds exactly eight characters. A text watcher keeps the isValid flag and the continue toggle's
 * checked look in step with the input. The click handler reads the flag before navigating, and
 * onResume reapplies the flag to the toggle.
 */
package com.evmelix.plusservice.activity.gmobile;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.evmelix.plusservice.MISC;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.server.PayAction;
import com.evmelix.plusservice.server.network.async.AsyncTaskManager;

public class GMobileActivity extends AppCompatActivity {

    private Typeface fontAwesomeFont, fontAwesomeSolidFont, fontAwesomeRegularFont;
    private SharedPreferences sharedPreferences;
    private Gson gson;
    private AsyncTaskManager taskManager;
    private PayAction payAction;

    private RelativeLayout goBackHeader;
    private TextView goBackIcon;
    private EditText phone;
    private TextView error;
    private ToggleButton btnContinue;
    /**
     * Starts false, so the continue button does nothing until a valid length is typed; it is the
     * only state shared by the watcher, the click handler and onResume.
     */
    private boolean isValid = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTheme must run before setContentView so the layout is inflated with this theme.
        setTheme(R.style.MemeChatThemeNoSystemBar);
        StatusBarUtil.setColor(this, ContextCompat.getColor( this,R.color.white), 1);

        MISC.changeStatusBarTxtColor(this);
        MISC.setLocale(this);

        setContentView(R.layout.activity_gmobile);

        gson = new Gson();
        taskManager = AsyncTaskManager.getInstance(this);
        payAction = new PayAction(this);
        sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);

        fontAwesomeFont = Typeface.createFromAsset(getAssets(), "fa-light-300.ttf");
        fontAwesomeSolidFont = Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf");
        fontAwesomeRegularFont = Typeface.createFromAsset(getAssets(), "fa-regular-400.ttf");

        goBackHeader = (RelativeLayout)findViewById(R.id.header);
        goBackIcon = (TextView)findViewById(R.id.headerGoBack);
        phone = (EditText)findViewById(R.id.gmobilePhone);
        error = (TextView)findViewById(R.id.gmobileError);
        btnContinue = (ToggleButton)findViewById(R.id.gmobileContinue);

        goBackIcon.setTypeface(fontAwesomeSolidFont);

        goBackHeader.setOnClickListener(view -> onBackPressed());

        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the length is tested: 8 characters set the flag, 7 or 9 clear it, and the
                // characters themselves are not examined.
                if(editable.length() ==  8) {
                    isValid = true;
                    btnContinue.setChecked(true);
                } else {
                    isValid = false;
                    btnContinue.setChecked(false);
                }
            }
        });

        // A ToggleButton flips its own checked state on each click before this listener runs, so a
        // tap while invalid still shows it checked until the next edit or onResume resets it.
        btnContinue.setOnClickListener(view -> {
           if(isValid) {
               startActivity(new Intent(this, GMobileCategoryActivity.class));
               overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
           }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // After returning from the next screen, the toggle may still hold the state flipped by the
        // last click; this restores it to match isValid, so valid input shows as checked again.
        if(isValid) {
            btnContinue.setChecked(true);
        } else {
            btnContinue.setChecked(false);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the exit plays the reverse of the slide used when the next screen
        // opened.
        overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
    }
}
