/*
 * Base activity that installs a shared layout with a title container, a back button that finishes
 * the activity, and a ViewFlipper content area, then routes setContentView(int) into that area.
 * mContentView is only assigned in onCreate, so subclasses must call super.onCreate before setting
 * their content.
 */
package com.evmelix.imkit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.evmelix.base.base.BaseKitActivity;

public class RongBaseActivity extends BaseKitActivity {
    protected ViewGroup titleContainer;
    private ViewFlipper mContentView;

    public RongBaseActivity() {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The superclass version is called because this class's own setContentView adds to
        // mContentView, which is not yet assigned at this point.
        super.setContentView(R.layout.rc_base_activity_layout);
        this.titleContainer = (ViewGroup)this.findViewById(R.id.rc_ac_ll_base_title);
        this.findViewById(R.id.rc_action_bar_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RongBaseActivity.this.finish();
            }
        });
        this.mContentView = (ViewFlipper)this.findViewById(R.id.rc_base_container);
    }

    /**
     * Each call adds another child instead of replacing the content; the view fills the container.
     */
    public void setContentView(int layoutResID) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // With a null parent the layout's root attributes are not applied, so the full-size
        // weighted params are given explicitly when the view is added.
        View view = inflater.inflate(layoutResID, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F);
        this.mContentView.addView(view, params);
    }
}
