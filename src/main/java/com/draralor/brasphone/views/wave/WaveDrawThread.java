/*
 * Runs the draw loop for one WaveByEraseView while that view's running flag is set. It polls every
 * 1 ms until a full frame of samples is queued, then draws the frame with drawSweep and pauses 2
 * ms. It reads the view's package-level running flag and pointsPerFrame directly.
 */
package com.draralor.brasphone.views.wave;

/**
 * 绘制波形到屏幕上的线程
 *
 */
class WaveDrawThread extends Thread {
    final WaveByEraseView eraseView;

    WaveDrawThread(WaveByEraseView view){
        eraseView = view;
    }

    @Override
    public void run() {
        // 队列中的数据够一帧时才绘制
        while (eraseView.running) {
            // Waiting for a whole frame keeps drawSweep's blocking takes from stalling partway
            // through a frame.
            if (eraseView.getQueueSize() < eraseView.pointsPerFrame){
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }

            eraseView.drawSweep();
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }
}
