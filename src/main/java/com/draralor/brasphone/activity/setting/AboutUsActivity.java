/*
 * Shows a static "about us" screen: a fixed title above the activity_about_us layout.
 */
package com.draralor.brasphone.activity.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.draralor.brasphone.R;
import com.draralor.brasphone.base.BaseTitleActivity;

/**
 * 关于我们
 */
@SuppressLint("ResourceAsColor")
public class AboutUsActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("关于我们");
        setContentView(R.layout.activity_about_us);

    }

}
