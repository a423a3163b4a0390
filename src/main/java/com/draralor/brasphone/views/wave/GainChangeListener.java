/*
 * Receives the new gain's 0-based position each time the gain cycles.
 */
package com.draralor.brasphone.views.wave;

public interface GainChangeListener {

    void onGainChanged(int gainIndex);

}
