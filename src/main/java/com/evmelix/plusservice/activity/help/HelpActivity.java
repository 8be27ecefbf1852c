/*
 * Shows a help screen where each row opens a different channel for reaching support. The
 * instructions row sends an intent limited to this app's package, which opens a webview page. The
 * operator row opens the dialer, the partner row opens an email composer and the web row opens a
 * browser. The Facebook, Messenger and Instagram rows first try the native app through its URI
 * scheme and fall back to the matching web page when no app takes the intent.
 * ShowBottomSheetDialog separately shows a value in a bottom sheet, with the link type chosen by
 * HELP_ADDRESS_TYPE.
 */
package com.evmelix.plusservice.activity.help;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.util.Linkify;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.evmelix.plusservice.MISC;
import com.evmelix.plusservice.R;
import com.evmelix.util.LocaleHelper;

public class HelpActivity extends AppCompatActivity {
    private Typeface fontAwesomeFont;
    private Typeface fontAwesomeSolidFont;
    private Typeface fontAwesomeRegularFont;

    private LinearLayout headerBackLayout;
    private TextView headerTitle;
    private TextView headerBackIcon;

    // Contact Info - View
    private LinearLayout layoutOperator, layoutInstruction, layoutPartner;
    private LinearLayout layoutWeb, layoutFB, layoutChat, layoutInsta;
    private TextView iconOperator, iconInstruction, iconPartner;
    private TextView iconWeb;

    // Utilities
    private BottomSheetDialog bottomSheetDialog;

    /**
     * Picks the Linkify mask that ShowBottomSheetDialog puts on its value text: phone numbers for
     * PHONE, web URLs for WEB.
     */
    private enum HELP_ADDRESS_TYPE {PHONE, WEB}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.MemeChatThemeNoSystemBar);
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.vega_blue_color), 1);
        MISC.changeStatusBarTxtColor(this);
        MISC.setLocale(this);
        setContentView(R.layout.activity_help);

        // Initialize Custom Font Object
        this.fontAwesomeFont = Typeface.createFromAsset(getAssets(), "fa-light-300.ttf");
        this.fontAwesomeSolidFont = Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf");
        this.fontAwesomeRegularFont = Typeface.createFromAsset(getAssets(), "fa-regular-400.ttf");

        headerBackLayout = (LinearLayout) findViewById(R.id.common_header_back_layout);
        headerTitle = (TextView) findViewById(R.id.common_header_title);
        headerBackIcon = (TextView) findViewById(R.id.common_header_back_icon);

        layoutOperator = (LinearLayout) findViewById(R.id.help_contact_operator_layout);
        layoutInstruction = (LinearLayout) findViewById(R.id.help_contact_instruction_layout);
        layoutPartner = (LinearLayout) findViewById(R.id.help_contact_partner_layout);
        layoutWeb = (LinearLayout) findViewById(R.id.help_contact_web_layout);
        layoutFB = (LinearLayout) findViewById(R.id.help_contact_facebook_layout);
        layoutChat = (LinearLayout) findViewById(R.id.help_contact_chat_layout);
        layoutInsta = (LinearLayout) findViewById(R.id.help_contact_instagram_layout);

        iconOperator = (TextView) findViewById(R.id.help_contact_operator_icon);
        iconInstruction = (TextView) findViewById(R.id.help_contact_instruction_icon);
        iconPartner = (TextView) findViewById(R.id.help_contact_partner_icon);
        iconWeb = (TextView) findViewById(R.id.help_contact_web_icon);

        // setFontAwesome
        iconOperator.setTypeface(this.fontAwesomeFont);
        iconInstruction.setTypeface(this.fontAwesomeFont);
        iconPartner.setTypeface(this.fontAwesomeFont);
        iconWeb.setTypeface(this.fontAwesomeFont);
        headerBackIcon.setTypeface(this.fontAwesomeSolidFont);

        // setText
        headerTitle.setText(getResources().getString(R.string.txt_help));

        // Event listener
        headerBackIcon.setOnClickListener(view -> onBackPressed());

        // setPackage limits the intent to this app, so only one of its own activities can receive
        // it. The page goes in the url extra and the header text in the title extra, and the
        // language comes from LocaleHelper.
        layoutInstruction.setOnClickListener(view -> {
            String _lang = LocaleHelper.getLanguage(HelpActivity.this);
            Intent intent = new Intent("com.evmelix.imkit.intent.action.webview");
            intent.setPackage(getPackageName());

            // Direct to the official help page
            if (_lang.equals("mn")) {
                intent.putExtra("url", "https://www.helpdesk.example/helpoutmenu");
            } else {
                intent.putExtra("url", "https://www.helpdesk.example/helpoutmenu");
            }

            intent.putExtra("title", getResources().getString(R.string.instruction));
            startActivity(intent);
        });

        layoutOperator.setOnClickListener(view -> {
            // ACTION_DIAL only opens the dialer with the number filled in, and the user still
            // places the call, so no call permission is needed.
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:70000000"));
            startActivity(callIntent);
        });

        layoutPartner.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:sales@helpdesk.example")); // only email apps should handle this

            // FLAG_ACTIVITY_NEW_TASK starts the email app in its own task instead of on top of
            // this activity's task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);
        });

        layoutWeb.setOnClickListener(view -> JumpToWeb("https://www.helpdesk.example/nav/home"));

        // startActivity throws ActivityNotFoundException when no installed app handles the fb
        // scheme, and the catch turns that into opening the public page in a browser. The
        // Messenger and Instagram rows repeat this try-then-fallback shape.
        layoutFB.setOnClickListener(view -> {
            try {
                JumpToApp("fb://page/100000000000001");
            } catch (Exception e) {
                JumpToWeb("https://www.facebook.com/examplepage");
            }
        });

        layoutChat.setOnClickListener(view -> {
            try {
                JumpToApp("fb-messenger://user-thread//100000000000001");
            } catch (Exception e) {
                JumpToWeb("https://messenger.com/t/examplepage");
            }
        });

        layoutInsta.setOnClickListener(view -> {
            try {
                // Pinning the package means only the Instagram app may answer. If it is missing,
                // startActivity throws even when another app handles the scheme, and the web
                // profile opens instead.
                JumpToApp("instagram://user?username=example.page", "com.instagram.android");
            } catch (Exception e) {
                JumpToWeb("http://instagram.com/example.page");
            }
        });
    }

    /**
     * Catches nothing, so a missing handler reaches the caller as an exception, which the
     * social-row lambdas rely on to choose their web fallback.
     */
    private void JumpToApp(String schema) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(schema));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Works like the one-argument form, but the intent is restricted to one package, so the launch
     * fails instead of going to some other app that accepts the scheme.
     */
    private void JumpToApp(String schema, String package_name) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(schema));
        intent.setPackage(package_name);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Serves as the fallback for every social row and as the target of the web row. Any app that
     * handles the URL may open it.
     */
    private void JumpToWeb(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * A new dialog is built on each call and stored in the field, so the OK button's lambda
     * cancels whichever sheet was shown last. findViewById on the dialog finds its views only
     * after setContentView has inflated dialog_help_info into it.
     */
    private void ShowBottomSheetDialog(String name, HELP_ADDRESS_TYPE help_address_type) {
        bottomSheetDialog = new BottomSheetDialog(HelpActivity.this);
        bottomSheetDialog.setContentView(R.layout.dialog_help_info);

        TextView valueText = (TextView) bottomSheetDialog.findViewById(R.id.dialog_help_value);
        TextView okButton = (TextView) bottomSheetDialog.findViewById(R.id.dialog_help_button);

        valueText.setText(name);

        okButton.setOnClickListener(view -> {
            bottomSheetDialog.cancel();
        });

        switch (help_address_type) {
            case PHONE: // phone link
                valueText.setAutoLinkMask(Linkify.PHONE_NUMBERS);
                break;
            case WEB: // internet link
                valueText.setAutoLinkMask(Linkify.WEB_URLS);
                break;
        }

        bottomSheetDialog.show();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, and the transition override right after it
        // makes this screen leave with the same slide as the plan screen.
        super.onBackPressed();
        overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
    }
}
