/*
 * Shows a terms screen and puts fixed text into its title view.
 */
package com.evmelix.im.ui.activity.vega;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evmelix.im.R;
import com.evmelix.im.ui.activity.BaseActivity;

public class TermsActivity extends BaseActivity implements View.OnClickListener {

    private TextView title;
    private TextView terms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        // tv_title is looked up after this call, so it comes from the aa_additional layout.
        setContentView(R.layout.aa_additional);

        title = (TextView) findViewById(R.id.tv_title);
        title.setText(" Үйлчилгээний нөхцөл");

    }

    @Override
    public void onClick(View v) {

    }
}
