package com.draralor.brasphone.share;

/**
 * 分享结果回调
 */
public interface ShareCallback {
}
