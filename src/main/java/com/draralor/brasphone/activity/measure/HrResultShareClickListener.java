/*
 * Shares a snapshot of the HR result screen. On a click it draws rootLayout into a new bitmap and
 * sends that bitmap as image data to the Wechat friends platform. HrResultShareCallback receives
 * and logs the outcome.
 */
package com.draralor.brasphone.activity.measure;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import cn.sharesdk.framework.Platform;

class HrResultShareClickListener implements View.OnClickListener {
    final HrMeasureResultActivity activity;

    HrResultShareClickListener(HrMeasureResultActivity parentActivity) {
        activity = parentActivity;
    }

    @Override
    public void onClick(View v) {
        // The bitmap is sized to the laid-out root view. Bitmap.createBitmap throws if either size
        // is zero, as it is before layout. RGB_565 uses two bytes per pixel and has no alpha.
        Bitmap bmpImage = Bitmap.createBitmap(activity.rootLayout.getWidth(), activity.rootLayout.getHeight(), Bitmap.Config.RGB_565);
        activity.rootLayout.draw(new Canvas(bmpImage));
        Platform wechat = cn.sharesdk.framework.ShareSDK.getPlatform(cn.sharesdk.wechat.friends.Wechat.NAME);
        Platform.ShareParams weChatMoments = new cn.sharesdk.wechat.friends.Wechat.ShareParams();
        weChatMoments.setShareType(2);
        weChatMoments.setImageData(bmpImage);
        // The listener is attached before share() so that it receives this share's callbacks.
        wechat.setPlatformActionListener(new HrResultShareCallback(this));
        wechat.share(weChatMoments);
    }
}
