/*
 * Background loop that draws the erase-style wave one segment at a time while the view's running
 * flag stays set. Each pass checks the queue size: with fewer than pointsPerFrame points it sleeps
 * 8 ms and checks again; otherwise it draws the next segment and pauses 4 ms.
 */
package com.draralor.brasphone.views;

/**
 *
 * 队列中的数据足够时逐段绘制波形的线程
 */
class QueueDrainThread extends Thread
{
    final AbWaveByEraseView waveView;

    QueueDrainThread(AbWaveByEraseView view)
    {
        this.waveView = view;
    }

    @Override
    public void run()
    {
        // Clearing running is the only way out, because interrupts are printed and then ignored.
        while (waveView.running)
        {
            if (waveView.getQueueSize() < waveView.pointsPerFrame)
            {
                try
                {
                    Thread.sleep(8);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }

            }
            else
            {
                waveView.drawNextSegment();
                try
                {
                    Thread.sleep(4);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
