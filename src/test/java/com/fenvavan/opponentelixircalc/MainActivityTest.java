/*
 * Robolectric tests of the main settings list. Each test launches MainActivity and idles the main
 * looper so the RecyclerView has bound its rows, then clicks rows through row(position) and
 * inspects started intents, services, dialogs and the stored SETTING_TOUCH_ENABLE value. Row 1
 * toggles the floating calculator, row 2 shares the app and row 3 rates it. The permission tests
 * drive a dialog and settings round trip: without the overlay permission a dialog appears, and
 * cancelling it leaves the switch off. Confirming it launches an activity for result, and once
 * ShadowSettings grants drawing over apps, that result starts TouchService.
 */
package com.fenvavan.opponentelixircalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.fenvavan.opponentelixircalc.elixir.PrefsHelper;
import com.fenvavan.opponentelixircalc.widgets.SettingItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets posted layout work finish, so findViewHolderForAdapterPosition returns bound
        // holders rather than null.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SettingItemView row(int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view_target);
        // A position with no bound holder makes this line throw, so only rows already laid out can
        // be read.
        return (SettingItemView) list.findViewHolderForAdapterPosition(position).itemView;
    }

    private int storedTouchSetting() {
        // The default of -1 separates a never-written setting from a stored 0 or 1.
        return PrefsHelper.getInt(activity, "SETTING_TOUCH_ENABLE", -1);
    }

    @Test
    public void listsTheSettingsAndSharesAndRatesTheApp() {
        assertEquals("Enable calculator", row(1).titleView.getText().toString());
        assertEquals("Share app", row(2).titleView.getText().toString());
        assertEquals("Rate us", row(3).titleView.getText().toString());

        row(2).performClick();
        // The share row wraps an ACTION_SEND intent in a chooser; the inner intent is read back
        // from EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.fenvavan.opponentelixircalc"));

        row(3).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.fenvavan.opponentelixircalc", rate.getDataString());
    }

    @Test
    public void withoutOverlayPermissionCancelLeavesTheCalculatorOff() {
        row(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(row(1).switchView.isChecked());
        // No service intent was queued, so TouchService was never started.
        assertEquals(null, shadowOf(activity).getNextStartedService());
    }

    @Test
    public void permissionGrantedInSettingsStartsTheServiceAndSwitchingOffStoresZero() {
        row(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The positive button launches an activity for result, and its intent is fed back as the
        // result below.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Granted before the result is delivered, so the activity's result handling sees the
        // overlay permission as available.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(TouchService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertEquals(1, storedTouchSetting());
        assertTrue(row(1).switchView.isChecked());

        // A second click switches the calculator off, and the stored value is already 0 without
        // idling the looper.
        row(1).performClick();
        assertEquals(0, storedTouchSetting());
    }

    @Test
    public void permissionAlreadyGrantedStartsTheServiceDirectly() {
        // With the permission granted up front, the first click alone is expected to start the
        // service.
        ShadowSettings.setCanDrawOverlays(true);
        row(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(TouchService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertEquals(1, storedTouchSetting());
        assertTrue(row(1).switchView.isChecked());
    }
}
