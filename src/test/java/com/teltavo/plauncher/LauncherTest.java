/*
 * Drives the Launcher under Robolectric by faking the available memory that the ActivityManager
 * reports before and after a tap on Clean. Each test then lets the main looper run until the clean
 * run is over and checks the result dialog, the views left behind, and where the windmill and star
 * were placed. The clean helper is the shared path, and windmillParams builds on it for the layout
 * checks.
 */
package com.teltavo.plauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.teltavo.plauncher.clean.CleanContainer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    /**
     * One megabyte is 1048576 bytes, which fits in an int before it is widened to long.
     */
    private static final long MB = 1024 * 1024;
    /**
     * JUnit makes a new instance for each test, so each test starts with a freshly set-up
     * activity.
     */
    private Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();

    private void setAvailMem(long bytes) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = bytes;
        shadowOf((ActivityManager) launcher.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    /** Taps Clean with {@code before} bytes available, frees up to {@code after} and plays the run out. */
    private CleanContainer clean(long before, long after) {
        setAvailMem(before);
        launcher.findViewById(R.id.clean_icon).performClick();
        FrameLayout dragLayer = launcher.getDragLayer();
        // The tap must have added the container as the drag layer's last child, or this cast picks
        // the wrong view.
        CleanContainer container = (CleanContainer) dragLayer.getChildAt(dragLayer.getChildCount() - 1);
        assertTrue(container.isRuning);
        // The after value has to be in place before the looper runs, because the amount freed is
        // read during the run. For example, 100 MB before and 105 MB after is reported as 5MB.
        setAvailMem(after);
        // Five seconds of looper time is enough to play the whole run out, so the callers can
        // check the finished state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return container;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void tapOnCleanPlaysTheRunThenReportsTheMegabytesFreed() {
        View icon = launcher.findViewById(R.id.clean_icon);
        // The blur view must be a direct child of the drag layer.
        assertSame(launcher.getDragLayer(), launcher.getBlurView().getParent());
        CleanContainer container = clean(100 * MB, 105 * MB);
        assertNull(container.getParent());
        assertFalse(container.isRuning);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(View.VISIBLE, launcher.getBlurView().getVisibility());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("5MB " + launcher.getString(R.string.clean_memory), text(dialog, R.id.tv_clear_master));
        assertEquals("Ad", text(dialog, R.id.adView));
    }

    @Test
    public void laterRunsReportInTheSameDialogAndNothingFreedShowsTheDefault() {
        clean(100 * MB, 105 * MB);
        Dialog dialog = ShadowDialog.getLatestDialog();
        clean(100 * MB, 100 * MB);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(launcher.getString(R.string.clean_cpu_default), text(dialog, R.id.tv_clear_master));
        // Freeing only 50 bytes is less than a megabyte, so it is reported as 0MB. The default
        // text appears only when the memory is exactly unchanged.
        clean(100 * MB, 100 * MB + 50);
        assertEquals("0MB " + launcher.getString(R.string.clean_memory), text(dialog, R.id.tv_clear_master));
    }

    @Test
    public void closeButtonDismissesTheDialog() {
        clean(100 * MB, 105 * MB);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_clear_btn).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * Runs a clean, fills {@code location} with the icon's place on screen and returns the
     * windmill's layout params, checking that the star shares them, their size and top margin.
     */
    private FrameLayout.LayoutParams windmillParams(int[] location) {
        View icon = launcher.findViewById(R.id.clean_icon);
        icon.getLocationOnScreen(location);
        CleanContainer container = clean(100 * MB, 100 * MB);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)
                container.findViewById(R.id.clean_view_windmill_pare).getLayoutParams();
        assertSame(params, container.findViewById(R.id.clean_view_point_view_star).getLayoutParams());
        assertEquals(icon.getWidth(), params.width);
        assertEquals(icon.getHeight(), params.height);
        // The expected top margin is the icon's screen y minus the container's status bar height.
        assertEquals(location[1] - container.getStatusBarHeight(), params.topMargin);
        return params;
    }

    @Test
    public void windmillAndStarSitOverTheIconLeftToRightAndRightToLeft() {
        int[] location = new int[2];
        FrameLayout.LayoutParams params = windmillParams(location);
        assertEquals(location[0], params.leftMargin);

        // The "ar" qualifier selects a right-to-left locale, and a new activity has to be built
        // for it to take effect.
        RuntimeEnvironment.setQualifiers("ar");
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        params = windmillParams(location);
        int iconRight = location[0] + launcher.findViewById(R.id.clean_icon).getWidth();
        // In right-to-left layout the margin is measured from the right edge. For example, on a
        // 1080-pixel-wide screen with the icon at x 100 and 200 wide, its right edge is 300 and
        // the right margin is 780.
        assertEquals(launcher.getResources().getDisplayMetrics().widthPixels - iconRight, params.rightMargin);
    }
}
