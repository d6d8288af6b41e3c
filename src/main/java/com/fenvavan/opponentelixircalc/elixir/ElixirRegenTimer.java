/*
 * A source that delivers 1 elixir every 9.8 seconds on its own java.util.Timer thread, counting up
 * to 8 ticks. When the listener refuses a tick, fraction is set to 1 and the timer is cancelled,
 * and the next start() delivers that held unit at once before rescheduling. stop() sets paused,
 * and start() does nothing while paused.
 */
package com.fenvavan.opponentelixircalc.elixir;

import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class ElixirRegenTimer implements ElixirSource {
    private TimerTask task;
    private ElixirTickListener listener;

    private Timer timer;

    private boolean paused = false;

    private double fraction = 0;

    /**
     * Incremented for each tick the task delivers, refused or not, and for each replay in start.
     */
    private int tickCount = 0;

    public ElixirRegenTimer(ElixirTickListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        if (!paused) {
            if (timer != null)
                timer.cancel();
            timer = new Timer();
            task = new TimerTask() {
                @Override
                public void run() {
                    // Once 8 ticks are counted, stop() sets paused, so later start() calls do
                    // nothing.
                    if (tickCount >= 8) {
                        stop();
                    } else if (listener != null) {
                        boolean shouldContinue = listener.onTick(1);
                        Log.d("haiau", "col 1");

                        tickCount++;
                        fraction = 0;
                        if (!shouldContinue) {
                            fraction = 1;
                            timer.cancel();
                        }
                    }

                }
            };
            // Replays the refused unit. For example, when a spend takes elixir from 10 to 7, start
            // brings it straight to 8.
            if (fraction == 1 && listener != null) {
                listener.onTick(1);
                Log.d("haiau", "col remain 1");
                tickCount++;
                fraction = 0;
            }
            // The first tick comes 9800 ms after start, then one every 9800 ms.
            timer.scheduleAtFixedRate(task, 9800, 9800);
            paused = false;
        }
    }

    @Override
    public void stop() {
        if (timer != null)
            timer.cancel();
        paused = true;
    }

    public boolean isPaused() {
        return paused;
    }

}
