/*
 * Shows the report settings screen. Six text views get the inherited helvetica typeface and the
 * title gets its string; then the header and status bar are coloured. No input is read and nothing
 * is sent.
 */
package com.evmelix.im.ui.activity.vega;

import android.os.Bundle;
import android.widget.TextView;

import com.evmelix.im.R;
import com.evmelix.im.ui.activity.BaseActivity;

public class SendReportActivity extends BaseActivity {

    private TextView title;
    private TextView description;
    private TextView spam_to_me;
    private TextView uncensored_to_me;
    private TextView vega_other;
    private TextView report_description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_report);
        initView();
    }

    /**
     * Each view must be looked up after setContentView in onCreate, or findViewById would find
     * nothing.
     */
    private void initView() {

        title = (TextView) findViewById(R.id.tv_title);
        title.setText(R.string.vega_report_settings);
        title.setTypeface(helvetica);

        description = (TextView) findViewById(R.id.description);
        description.setTypeface(helvetica);

        spam_to_me = (TextView) findViewById(R.id.spam_to_me);
        spam_to_me.setTypeface(helvetica);

        uncensored_to_me = (TextView) findViewById(R.id.uncensored_to_me);
        uncensored_to_me.setTypeface(helvetica);

        vega_other = (TextView) findViewById(R.id.vega_other);
        vega_other.setTypeface(helvetica);

        report_description = (TextView) findViewById(R.id.report_description);
        report_description.setTypeface(helvetica);

        // Styles the header with the master colour, white and the back icon, then sets the darker
        // status bar colour through BaseActivity helpers.
        changeBaseLayout(R.color.vega_master_color, R.color.white, R.drawable.back_icon);
        changeStatusBar(this, R.color.vega_dark_status_bar);

    }

}
