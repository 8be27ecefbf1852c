/*
 * Shows the loyalty program of one merchant, whose id callers store in a static field before this
 * screen opens. onCreate styles the status bar, hides the shared header, prepares views and back
 * handling, then issues the MERCHANT_INFO request. doInBackground answers that code by calling
 * loyaltyInfo with the saved access token and the static merchant id. onSuccess renders the first
 * loyalty entry of the response, or shows a no-result toast and leaves when there is none.
 */
package com.evmelix.im.ui.activity.vega.payment;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evmelix.im.R;
import com.evmelix.im.SealAppContext;
import com.evmelix.im.model.pay.LoyaltyModel;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.server.response.memepay.LoyaltyResponse;
import com.evmelix.im.ui.activity.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LoyaltyInfoActivity extends BaseActivity {
    private  static final int MERCHANT_INFO = 10;
    /**
     * Static, so it is shared by every instance and keeps its value between openings; if it was
     * never set, null is passed to loyaltyInfo.
     */
    public static Long merchant_id;

    private TextView gift_icon, back_icon, duration, clock_icon, address, address_icon, loyalty, sub_title, instruction, description, loyalty_screen_title;
    private LinearLayout back_click_panel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loyalty_info);
        changeStatusBar(this , R.color.white);
        changeStatusBarTxtColor(this);
        changeBaseLayout(R.color.white, R.color.black_de, 0);

        // The base layout's header and bottom line are hidden because this screen has its own back
        // panel and title view.
        findViewById(R.id.layout_head).setVisibility(View.GONE);
        findViewById(R.id.bottom_line).setVisibility(View.GONE);

        initView();
        initClicks();
        request(MERCHANT_INFO);
    }

    private  void initView() {
        gift_icon = (TextView) findViewById(R.id.gift_icon);
        back_click_panel = (LinearLayout) findViewById(R.id.back_click_panel);
        back_icon = (TextView) findViewById(R.id.back_icon);
        duration = (TextView) findViewById(R.id.duration);
        clock_icon = (TextView) findViewById(R.id.clock_icon);
        address = (TextView) findViewById(R.id.address);
        address_icon = (TextView) findViewById(R.id.address_icon);
        loyalty = (TextView) findViewById(R.id.loyalty);
        sub_title = (TextView) findViewById(R.id.sub_title);
        instruction = (TextView) findViewById(R.id.instruction);
        description = (TextView) findViewById(R.id.description);
        loyalty_screen_title = (TextView) findViewById(R.id.loyalty_screen_title);

        address_icon.setTypeface(fontAwesomeFont);
        back_icon.setTypeface(fontAwesomeSolidFont);
        gift_icon.setTypeface(fontAwesomeSolidFont);
        clock_icon.setTypeface(fontAwesomeFont);
        loyalty.setTypeface(Typeface.DEFAULT_BOLD);

    }

    private void initClicks() {
        back_click_panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the screen through the inherited back behavior.
                LoyaltyInfoActivity.super.onBackPressed();
            }
        });
    }

    private String date_format(Date due_date) {
        return new SimpleDateFormat("yyyy/MM/dd").format(due_date);
    }

    private void initData(LoyaltyModel loyalty) {
        // For the "mn" language the merchant name comes before the title text; for any other
        // language the title text comes first, with a space between.
        if (Locale.getDefault().getLanguage().equals("mn")) {
            loyalty_screen_title.setText(loyalty.getMerchant__name() + " " + getResources().getString(R.string.loyalty_title));
        }
        else
            loyalty_screen_title.setText(getResources().getString(R.string.loyalty_title) + " " + loyalty.getMerchant__name());

        if (Locale.getDefault().getLanguage().equals("mn")) {
            // In the "mn" branch the suffix is appended directly after the yyyy/MM/dd date without
            // a space, unlike the other branch.
            duration.setText(this.date_format(loyalty.getEnd_date()) + getString(R.string.end_date_text));
        } else {
            duration.setText(getString(R.string.end_date_text) + " " + this.date_format(loyalty.getEnd_date()));
        }
        address.setText(loyalty.getAddress());
        // The parameter hides the TextView field of the same name, so this.loyalty is needed to
        // reach the view.
        this.loyalty.setText(loyalty.getMerchant__loyalty() + getResources().getString(R.string.loyalty_text));
        sub_title.setText(loyalty.getSub_title());
        // The two-argument fromHtml with FROM_HTML_MODE_COMPACT exists only from API 24 (N); older
        // devices use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            instruction.setText(Html.fromHtml(loyalty.getInstruction(), Html.FROM_HTML_MODE_COMPACT));
            description.setText(Html.fromHtml(loyalty.getDescription(), Html.FROM_HTML_MODE_COMPACT));
        }
        else {
            instruction.setText(Html.fromHtml(loyalty.getInstruction()));
            description.setText(Html.fromHtml(loyalty.getDescription()));
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // The token comes from the "config" preferences; an absent key yields an empty string.
        SharedPreferences sp = SealAppContext.getInstance().getContext().getSharedPreferences("config", MODE_PRIVATE);
        String access_token = sp.getString("ACCESS_TOKEN", "");
        switch (requestCode) {
            case MERCHANT_INFO:
                return payaction.loyaltyInfo(access_token, getMerchant_id());
            default:
                return super.doInBackground(requestCode, id);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // A null result is ignored, leaving the views unfilled.
        if (result != null) {
            switch (requestCode) {
                case MERCHANT_INFO:
                    LoyaltyResponse response = (LoyaltyResponse) result;
                    // Only the first entry is shown; a null or empty list shows a toast and closes
                    // the screen.
                    if (response.getLoyalty() != null && response.getLoyalty().size() != 0) {
                        initData(response.getLoyalty().get(0));
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.ac_search_no_result_pre), Toast.LENGTH_LONG).show();
                        super.onBackPressed();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public static Long getMerchant_id() {
        return merchant_id;
    }

    public static void setMerchant_id(Long merchant_id) {
      LoyaltyInfoActivity.merchant_id = merchant_id;
    }
}
