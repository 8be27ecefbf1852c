/*
 * Lets the user type a transaction description and hands it back as the "desc" extra with
 * RESULT_OK. The done button returns the typed text, while back or the header's left button
 * returns an empty string. On each resume the text field gets focus, the cursor moves to its end
 * and the soft keyboard is asked to show.
 */
package com.evmelix.im.ui.activity.vega.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmelix.im.R;
import com.evmelix.im.ui.activity.BaseActivity;

import java.math.BigDecimal;

public class TransactionDescriptionActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Static so the sending screen can set it before this activity starts.
     */
    public static BigDecimal coin_count;
    private SharedPreferences sp;
    private Button btn_right;
    private Button doneBtn;
    public String transactionDesciption;
    private String tmpDescription;
    TextView transfer_description;
    private EditText tDescription;

    private LinearLayout base_line_view;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_description);
        sp = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
        // transfer_description and tDescription both look up the same view id.
        transfer_description = (TextView) findViewById(R.id.transfer_description);
        doneBtn = (Button) findViewById(R.id.meme_transfer_coin_done_btn);
        doneBtn.setTypeface(fontAwesomeFont);
        doneBtn.setVisibility(View.VISIBLE);
        base_line_view = (LinearLayout) findViewById(R.id.base_line_view);
        base_line_view.setVisibility(View.VISIBLE);
        btn_right = findViewById(R.id.btn_right);
        btn_right.setVisibility(View.INVISIBLE);

        initView();
    }
    @Override
    public void onBackPressed() {
        Intent data=new Intent();
        data.putExtra("desc", "");
        setResult(Activity.RESULT_OK, data);
        // The result is set before calling through, so it is in place when the activity finishes.
        super.onBackPressed();
    }

    private void initView() {
        changeStatusBar(this, R.color.white);
        changeStatusBarTxtColor(this);
        changeBaseLayout(R.color.white, R.color.black_de, 0);
        setTitle(R.string.transaction_value);

    }

    @Override
    public void onResume() {
        super.onResume();
        tDescription = (EditText) findViewById(R.id.transfer_description);
        // Putting the cursor at the end lets typing continue the existing text; this and the
        // keyboard request repeat on every resume.
        tDescription.setSelection(tDescription.getText().length());
        tDescription.setFocusable(true);
        tDescription.requestFocus();
        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        im.showSoftInput(tDescription, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onHeadLeftButtonClick(View v) {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                break;
            case R.id.meme_transfer_coin_done_btn: {
                Intent data=new Intent();
                data.putExtra("desc", transfer_description.getText().toString());
                setResult(Activity.RESULT_OK, data);
                // Calls the superclass directly, skipping this class's onBackPressed, which would
                // replace the typed text with an empty result.
                super.onBackPressed();
                break;
            }
        }
    }
    public static BigDecimal getCoin_count() {
        return coin_count;
    }

    public static void setCoin_count(BigDecimal coin_count) {
        TransactionDescriptionActivity.coin_count = coin_count;
    }

    public String getTransactionDesciption() {
        // Reads the live text field, so it works only after onResume has assigned tDescription.
        return  tDescription.getText().toString();
    }

    public void setTransactionDesciption(String transactionDesciption) {
        this.tmpDescription = transactionDesciption;
    }


}
