/*
 * Runs two overlay windows over other apps: a trash target anchored at the bottom centre, which
 * never takes touches, and the calculator panel anchored top-left, whose position lives in
 * panelParams. While the panel is collapsed, BubbleTouchListener turns its touches into either a
 * tap or a drag. A tap pins the panel to the left edge 25dp down and expands it; a drag moves it
 * and shows the trash target. A drag released over the trash stores 0 for SETTING_TOUCH_ENABLE and
 * stops the service, and onDestroy then removes both windows. bubbleX and bubbleY are saved on
 * each press so the collapse listener can return the bubble to where it sat before the tap.
 */
package com.fenvavan.opponentelixircalc;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.fenvavan.opponentelixircalc.elixir.AndroidUtils;
import com.fenvavan.opponentelixircalc.elixir.PrefsHelper;
import com.fenvavan.opponentelixircalc.widgets.ElixirTouchPanel;
import com.fenvavan.opponentelixircalc.widgets.TrashAnimationView;

public class TouchService extends Service {
    private WindowManager windowManager;
    private ElixirTouchPanel touchPanel;
    private TrashAnimationView trashView;
    private WindowManager.LayoutParams panelParams;
    private int bubbleX, bubbleY;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // TYPE_APPLICATION_OVERLAY is required for overlays from Android O on; older releases use
        // TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;

        trashView = new TrashAnimationView(this);
        // Hidden until a drag starts; FLAG_NOT_TOUCHABLE lets every touch pass through this window
        // to whatever lies below it.
        trashView.setVisibility(View.GONE);
        int trashSize = trashView.getDefSize();
        WindowManager.LayoutParams trashParams = new WindowManager.LayoutParams(trashSize, trashSize, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
        trashParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        windowManager.addView(trashView, trashParams);

        touchPanel = new ElixirTouchPanel(this);
        // FLAG_NOT_FOCUSABLE keeps key input with the app underneath while the panel still
        // receives touches.
        panelParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        panelParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Starts 25dp down from the top, the same offset the panel is moved to when it expands.
        panelParams.y = AndroidUtils.get25dpInPx(this);
        touchPanel.setListener(new ElixirTouchPanel.OnCollapseListener() {
            @Override
            public void onCollapse() {
                // the panel folds back into the bubble where it was before it opened
                moveBubble(bubbleX, bubbleY);
            }
        });
        touchPanel.setOnTouchListener(new BubbleTouchListener());
        windowManager.addView(touchPanel, panelParams);
    }

    @Override
    public void onDestroy() {
        // An expanded panel is collapsed before its window is removed.
        if (touchPanel.isExpanded()) {
            touchPanel.collapse();
        }
        windowManager.removeView(touchPanel);
        windowManager.removeView(trashView);
        super.onDestroy();
    }

    private void moveBubble(int x, int y) {
        panelParams.x = x;
        panelParams.y = y;
        windowManager.updateViewLayout(touchPanel, panelParams);
    }

    /**
     * Hit test against where the trash window sits: centred horizontally, bottom-aligned and
     * getDefSize pixels square. With a width of 1080 and a size of 200, x must lie between 440 and
     * 640 and y must be at least height minus 200. Raw screen coordinates are used, so the
     * bubble's own movement does not shift the test.
     */
    private boolean isOverTrash(MotionEvent event) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int size = trashView.getDefSize();
        int left = (metrics.widthPixels - size) / 2;
        return event.getRawX() >= left && event.getRawX() <= left + size
                && event.getRawY() >= metrics.heightPixels - size;
    }

    /**
     * Handles touches only while the panel is collapsed; returning false while it is expanded
     * leaves the panel's own controls to handle them.
     */
    private class BubbleTouchListener implements View.OnTouchListener {
        private float downX, downY;
        private boolean dragging, overTrash;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (touchPanel.isExpanded()) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    // The start position is the base for the drag offsets and the spot onCollapse
                    // restores after a tap.
                    bubbleX = panelParams.x;
                    bubbleY = panelParams.y;
                    dragging = false;
                    overTrash = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                    // A move becomes a drag only once either axis reaches the system touch slop;
                    // smaller jitter still ends as a tap on ACTION_UP.
                    int slop = ViewConfiguration.get(TouchService.this).getScaledTouchSlop();
                    if (!dragging) {
                        if (Math.abs(dx) < slop && Math.abs(dy) < slop) {
                            return true;
                        }
                        dragging = true;
                        trashView.animateIn();
                    }
                    // Offsets are measured from the press point, not from the previous move, so
                    // the int truncation does not accumulate across moves.
                    moveBubble(bubbleX + (int) dx, bubbleY + (int) dy);
                    // Reacts only when the over-trash state flips, so the tint and rotation
                    // animations run once per crossing rather than on every move.
                    if (isOverTrash(event) != overTrash) {
                        overTrash = !overTrash;
                        if (overTrash) {
                            trashView.tintRed();
                            trashView.rotateOpen();
                        } else {
                            trashView.tintBlack();
                            trashView.rotateClose();
                        }
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (!dragging) {
                        // Tap: the panel expands at the left edge, while bubbleX and bubbleY still
                        // hold the pre-tap spot for onCollapse.
                        moveBubble(0, AndroidUtils.get25dpInPx(TouchService.this));
                        touchPanel.expand();
                    } else if (overTrash) {
                        touchPanel.hideTouchIcon();
                        // Stores 0 so the setting reads as off after the bubble is thrown away.
                        PrefsHelper.putInt(getApplicationContext(), "SETTING_TOUCH_ENABLE", 0);
                        stopSelf();
                    } else {
                        // Ordinary drop: the bubble stays where it was released and the trash
                        // target hides again.
                        trashView.animateOut();
                    }
                    return true;
            }
            // Any other action is not consumed.
            return false;
        }
    }
}
