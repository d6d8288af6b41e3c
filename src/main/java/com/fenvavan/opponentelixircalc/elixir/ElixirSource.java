/*
 * Start/stop contract for timed elixir sources whose listener's false return halts them.
 */
package com.fenvavan.opponentelixircalc.elixir;

public interface ElixirSource {

    public interface ElixirTickListener {
        public boolean onTick(double count);
    }

    public void start();

    public void stop();
}
