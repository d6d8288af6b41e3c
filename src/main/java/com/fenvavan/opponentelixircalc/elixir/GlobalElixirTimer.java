/*
 * The base elixir source. Every 1.4 seconds it ticks 0.5 elixir, switching to 1 once 60 seconds or
 * less remain of a 177-second span measured from the first start(). startTime is set only once, so
 * restarts after a cancel keep the same clock. A false return from the listener cancels the timer,
 * and a later start() builds a new Timer.
 */
package com.fenvavan.opponentelixircalc.elixir;

import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class GlobalElixirTimer implements ElixirSource {
    private TimerTask task;
    private ElixirTickListener listener;

    private Timer timer;

    private boolean stopped = true;
    private long durationSeconds = 177;

    private long startTime = 0;
    private double elixirPerTick = 0;

    public GlobalElixirTimer(ElixirTickListener listener) {
        this.listener = listener;
        elixirPerTick = 0.5;
    }

    @Override
    public void start() {
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                if (listener != null) {
                    if (elixirPerTick < 1
                            && (durationSeconds * 1000 - (System.currentTimeMillis() - startTime)) <= 60000) {
                        elixirPerTick = 1;
                    }
                    boolean shouldContinue = listener.onTick(elixirPerTick);
                    Log.d("haiau", "glo " + elixirPerTick);
                    if (!shouldContinue) {
                        timer.cancel();
                    }
                }
            }
        };

        // Zero means never started. Later restarts keep the original time, so the switch point
        // does not move.
        if (startTime == 0L) {
            startTime = System.currentTimeMillis();
        }
        // This repeats the task's check, so a restart late in the span uses 1 from its first tick.
        if (elixirPerTick < 1
                && (durationSeconds * 1000 - (System.currentTimeMillis() - startTime)) <= 60000) {
            elixirPerTick = 1;
        }
        timer.scheduleAtFixedRate(task, 1400, 1400);
        stopped = false;
    }

    @Override
    public void stop() {
        if (timer != null)
            timer.cancel();
        stopped = true;
    }

}
