/*
 * Registers this activity group with VitaPhoneApplication through addActivity when it is created,
 * and removes it through removeActivity when it is destroyed.
 */
package com.draralor.brasphone.base;

import android.app.ActivityGroup;
import android.os.Bundle;

import com.draralor.brasphone.VitaPhoneApplication;

// 替换Activity类。同时可放全局处理函数。可避免每个Activity都进行重复添加

public class BaseActivityGroup extends ActivityGroup {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VitaPhoneApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VitaPhoneApplication.getInstance().removeActivity(this);
    }
}
