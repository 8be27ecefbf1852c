/*
 * Displays the profile screen by inflating its layout in onCreate and storing the layout's profile
 * image view in the profileImage field.
 */
package com.evmelix.plusservice.activity.profile;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.evmelix.plusservice.R;

public class ProfileActivity extends AppCompatActivity {

    ImageView profileImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        profileImage = (ImageView) findViewById(R.id.profileImage);

    }

}
