/*
 * Runnable that turns the ECG wave view's gain button back on when it runs.
 */
package com.draralor.brasphone.views;

/**
 * 重新启用增益按钮
 *
 */
class EcgWaveEnableTask implements Runnable
{
    final AbEcgWaveView ecgWaveView;

    EcgWaveEnableTask(AbEcgWaveView view)
    {
        ecgWaveView = view;
    }

    public void run()
    {
        ecgWaveView.gainButton.setEnabled(true);
    }

}
