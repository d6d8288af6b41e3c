package com.fenvavan.opponentelixircalc.elixir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * These tests use real sleeps, so the counter's timing runs in wall-clock time.
 */
@RunWith(RobolectricTestRunner.class)
public class ElixirCounterTest {
    private final ElixirCounter counter = new ElixirCounter();
    /**
     * This is volatile so that values written by the listener on another thread are seen by the
     * test thread.
     */
    private volatile int shown = -1;
    private final CountDownLatch reachedSeven = new CountDownLatch(1);

    @Before
    public void start() {
        counter.setCountListener(new ElixirCounter.OnElixirCountListener() {
            @Override
            public void onCountChanged(int elixir) {
                shown = elixir;
                if (elixir == 7) {
                    reachedSeven.countDown();
                }
            }
        });
        counter.start();
    }

    @After
    public void stop() {
        counter.stop();
    }

    @Test
    public void countNeverPassesTenAndTheCollectorCostsSix() {
        // start reports the count of 6 at once.
        assertEquals(6, shown);
        assertTrue(counter.addElixir(4));
        // Going past 10 is refused and the count stays at 10.
        assertFalse(counter.addElixir(1));
        assertEquals(10, shown);

        counter.startRegen();
        // startRegen spends 6, taking the count from 10 to 4.
        assertEquals(4, shown);
    }

    @Test
    public void ticksRaiseTheCountAgainOnceFullElixirIsSpent() throws InterruptedException {
        counter.addElixir(4);
        // the first tick finds the count full and stops the timer
        Thread.sleep(1600);
        counter.addElixir(-4);
        // Starting from 6, one tick brings the count to 7.
        assertTrue(reachedSeven.await(4, TimeUnit.SECONDS));
    }

    @Test
    public void spendingFromFullElixirLeavesTheCollectorAtOneElixirPerTick() throws InterruptedException {
        counter.addElixir(4);
        Thread.sleep(1600);
        // spending from full restarts every source, the collector that was just started included
        counter.startRegen();
        Thread.sleep(10500);
        assertEquals(8, shown);
    }

    @Test
    public void stoppingRegenStopsTheRunningCollectorAndNotOneThatHasFinished() throws InterruptedException {
        counter.startRegen();
        // spend what comes in so the count never fills, until this collector's eight ticks are over
        for (int i = 0; i < 19; i++) {
            Thread.sleep(4900);
            counter.addElixir(-shown);
        }
        counter.startRegen();
        counter.stopRegen();
        // fill the count past ten, then spend it all: every source left starts again from here
        counter.addElixir(11);
        counter.addElixir(-10);
        Thread.sleep(10500);
        assertEquals(3, shown);
    }
}
