/*
 * Called when a pass has no items, or after every item was submitted.
 */
package com.draralor.brasphone.analysis;

public interface UploadFinishedListener {

    void onFinished();
}
