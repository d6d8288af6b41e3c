/*
 * Tracks an elixir count between 0 and 10 as a double. Timed ElixirSource objects feed it through
 * one shared tick listener, and negative addElixir calls spend it. The listener is told the
 * integer part after each change. start() resets the count to 6 and launches a GlobalElixirTimer.
 * Once the count is full, a tick returns false and its source cancels itself. The overflow flag
 * records this, so the next successful spend restarts every source.
 */
package com.fenvavan.opponentelixircalc.elixir;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ElixirCounter {
    /**
     * Fractional ticks such as 0.5 accumulate here, while listeners only see the truncated int.
     */
    private double elixir;

    private List<ElixirSource> sources;
    private int startingElixir = 6;
    /**
     * Set when a positive add is clipped at 10 or refused because the count is already full. It
     * means the calling source has cancelled its timer.
     */
    private boolean overflow = false;

    private OnElixirCountListener countListener;
    /**
     * One listener is shared by every source and is created in start(), so startRegen, stop and
     * stopRegen need start() to have run first.
     */
    private ElixirSource.ElixirTickListener tickListener;

    public void start() {
        elixir = startingElixir;//default
        sources = new ArrayList<ElixirSource>();
        overflow = false;
        tickListener =new ElixirSource.ElixirTickListener() {
            @Override
            public boolean onTick(double count) {
                // Returning addElixir's result lets a source cancel its own timer once elixir is
                // full.
                return addElixir(count);
            }
        };
        sources.add(new GlobalElixirTimer(tickListener));
        // The global timer sits at index 0 because the list was just recreated.
        sources.get(0).start();
        if (countListener != null) {
            countListener.onCountChanged((int) elixir);
            Log.d("haiau", elixir + "");
        }
    }

    public void setCountListener(OnElixirCountListener listener) {
        this.countListener = listener;
    }

    /**
     * Synchronized because Timer threads and the UI thread both call it. A positive add returns
     * true only while the result stays at or below 10; for example, 9.5 + 1 is clipped to 10, sets
     * overflow and returns false. A negative add is applied only if the result stays at or above
     * 0; for example, 4 - 6 is refused and returns false with nothing changed.
     */
    public synchronized boolean addElixir(double add) {
        if (add > 0) {
            if (elixir < 10) {
                elixir += add;
                if (elixir > 10) {
                    elixir = 10;
                    // the ticking source stops here, so it has to be restarted once elixir is spent
                    overflow = true;
                }else{
                    if (countListener != null) {
                        countListener.onCountChanged((int) elixir);
                        Log.d("haiau", elixir + "");
                    }
                    return true;
                }
                // Listeners are still told about the clipped value of 10, even though false is
                // returned.
                if (countListener != null) {
                    countListener.onCountChanged((int) elixir);
                    Log.d("haiau", elixir + "");
                }
            } else {
                // Already full: nothing changes, and the false return makes the ticking source
                // cancel its timer.
                overflow = true;
            }
        } else {
            if (elixir + add >= 0) {
                elixir += add;
                if (countListener != null) {
                    countListener.onCountChanged((int) elixir);
                Log.d("haiau", elixir + "");}
                // After a spend, every source is restarted, because the ones that returned false
                // have cancelled their timers.
                if (overflow) {
                    overflow = false;
                    for (ElixirSource source : sources) {
                        source.start();
                    }
                }
                return true;
            }
        }
        return false;
    }

    public void stop() {
        for (ElixirSource source : sources) {
            source.stop();
        }
    }

    /**
     * Adds a regen timer next to the existing sources and charges 6 elixir. If fewer than 6
     * remain, the charge is refused but the timer stays added and running.
     */
    public void startRegen() {
        ElixirRegenTimer timer = new ElixirRegenTimer(tickListener);
        timer.start();
        sources.add(timer);
        addElixir(-6);
    }

    /**
     * Stops and removes the first regen timer that is not paused. The break ends the for-each loop
     * right after the removal.
     */
    public void stopRegen() {
        for (ElixirSource source : sources) {
            if (source instanceof ElixirRegenTimer && !((ElixirRegenTimer) source).isPaused()) {
                source.stop();
                sources.remove(source);
                break;
            }
        }
    }

    public interface OnElixirCountListener {
        public void onCountChanged(int elixir);
    }
}
