/*
 * Robolectric tests that create TouchService through a ServiceController and reach its overlay
 * windows through the shadow WindowManager, which records each added view. startService picks the
 * ElixirTouchPanel out of those views. touch dispatches a motion event to the panel and idles the
 * main looper so posted work runs before the assertions. One test taps the bubble open and spends
 * elixir through the cost buttons; the other drags the bubble to an ordinary spot, then onto the
 * trash at the bottom centre. It then checks that the service stopped itself and removes its
 * windows on destroy.
 */
package com.fenvavan.opponentelixircalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenvavan.opponentelixircalc.elixir.PrefsHelper;
import com.fenvavan.opponentelixircalc.widgets.ElixirTouchPanel;
import com.fenvavan.opponentelixircalc.widgets.TrashAnimationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TouchServiceTest {
    private ServiceController<TouchService> controller;
    private ElixirTouchPanel panel;

    @Before
    public void startService() {
        Context app = RuntimeEnvironment.getApplication();
        // Only create() is run, so onCreate adds both windows and onDestroy runs only when a test
        // calls destroy.
        controller = Robolectric.buildService(TouchService.class, new Intent(app, TouchService.class)).create();
        for (View view : windows()) {
            if (view instanceof ElixirTouchPanel) {
                panel = (ElixirTouchPanel) view;
            }
        }
    }

    private List<View> windows() {
        WindowManager windowManager = (WindowManager) controller.get().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    private void touch(int action, float x, float y) {
        // Dispatching to the panel reaches the service's touch listener, which is set on the panel
        // view itself.
        panel.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String counterText() {
        return ((TextView) panel.findViewById(R.id.counter_text)).getText().toString();
    }

    private void tapCost(int cost) {
        // the counter drop and its text come first in the panel, then the costs 1 to 9
        ((ViewGroup) panel.findViewById(R.id.eli_panel)).getChildAt(cost + 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapExpandsTheCalculatorWhichSpendsTheOpponentsElixir() {
        // Exactly the trash view and the panel are attached after onCreate, in either order.
        assertEquals(2, windows().size());
        assertTrue(windows().get(0) instanceof TrashAnimationView || windows().get(1) instanceof TrashAnimationView);
        assertTrue(panel.isAttachedToWindow());

        touch(MotionEvent.ACTION_DOWN, 10, 10);
        // DOWN and UP at the same point never reach the slop, so this counts as a tap and expands
        // the panel.
        touch(MotionEvent.ACTION_UP, 10, 10);
        assertTrue(panel.isExpanded());
        // A fresh counter shows 6.
        assertEquals("6", counterText());

        tapCost(3);
        assertEquals("3", counterText());
        tapCost(9);
        // A cost of 9 exceeds the 3 held, so the count stays at 3.
        assertEquals("3", counterText());

        panel.findViewById(R.id.close_icon).performClick();
        assertFalse(panel.isExpanded());
    }

    @Test
    public void dragReleasedOverTheTrashStopsTheService() {
        DisplayMetrics metrics = controller.get().getResources().getDisplayMetrics();
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        // A 90-pixel move on each axis passes the touch slop, so this is a drag that ends away
        // from the trash and the service keeps running.
        touch(MotionEvent.ACTION_MOVE, 100, 100);
        touch(MotionEvent.ACTION_UP, 100, 100);
        assertFalse(panel.isExpanded());
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());

        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // Half the width and 5 pixels above the bottom edge lies inside the trash square whenever
        // its default size is at least 5 pixels.
        touch(MotionEvent.ACTION_MOVE, metrics.widthPixels / 2f, metrics.heightPixels - 5);
        touch(MotionEvent.ACTION_UP, metrics.widthPixels / 2f, metrics.heightPixels - 5);

        assertFalse(panel.isExpanded());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        // The stored 0 is read with a -1 default, so an unwritten setting would fail the check.
        assertEquals(0, PrefsHelper.getInt(controller.get(), "SETTING_TOUCH_ENABLE", -1));

        controller.destroy();
        // destroy runs onDestroy, which removes both overlay windows.
        assertTrue(windows().isEmpty());
    }
}
