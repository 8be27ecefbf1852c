/*
 * Shows a single image, loaded with Glide from the static img value, with a back button that
 * leaves the screen.
 */
package com.evmelix.plusservice.activity.wallet;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.jaeger.library.StatusBarUtil;
import com.evmelix.plusservice.MISC;
import com.evmelix.plusservice.R;

public class ChargeUnitActivity extends AppCompatActivity {

    private RelativeLayout back_button;
    private ImageView logo;
    /**
     * Static and shared by all instances, and read on each resume; set it through setImg before
     * the activity is shown.
     */
    public static String img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 1);
        MISC.changeStatusBarThemeLight(this);
        MISC.setLocale(this);
        setContentView(R.layout.activity_charge_unit);
        logo = (ImageView) findViewById(R.id.logo);
        back_button = (RelativeLayout) findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onResume() {
        // Loading in onResume rather than in onCreate reloads the logo each time the screen comes
        // back, so a value set through setImg in the meantime is picked up.
        Glide.with(this).load(getImg()).into(logo);
        super.onResume();
    }

    public static String getImg() {
        return img;
    }

    public static void setImg(String img) {
        ChargeUnitActivity.img = img;
    }
}
