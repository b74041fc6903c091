/*
 * Drives InventedActivity, a pair-matching game on a grid, under Robolectric. A local server is
 * given the city 杭州, and RxJava's IO work runs inline. Clicks go through the GridView's item-click
 * path, and the main looper is advanced by hand to run timers and animations. Link lines are
 * captured by drawing the board onto a recording canvas. Tests cover filling the star progress,
 * the level-won and time-up dialogs, the city rank line and starting from a stored level.
 */
package com.quavafen.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavafen.base.net.bearhttp.NetWorkManagerBear;
import com.quavafen.base.utils.ContextUtil;
import com.quavafen.base.utils.PreferenceUtils;
import com.quavafen.link.main.InventedActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class InventedGameTest {
    private InventedActivity activity;
    private GridView grid;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        ContextUtil.get().initContext(RuntimeEnvironment.getApplication());
        server = new StandInServer(0, Map.of("city", "杭州"));
        server.start();
        System.setProperty("link.server", server.baseUrl());
        NetWorkManagerBear.getInstance().init();
        // Trampoline runs IO-scheduled work on the calling thread at once, so network results
        // arrive without waiting.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Restores the default schedulers for later tests.
        RxJavaPlugins.reset();
        System.clearProperty("link.server");
        server.stop();
    }

    private InventedViewGroup start(String subject) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InventedActivity.class)
                .putExtra(InventedActivity.EXTRA_SUBJECT, subject);
        // setup() takes the activity through create, start and resume, so the board is laid out
        // and its countdown begins.
        activity = Robolectric.buildActivity(InventedActivity.class, intent).setup().get();
        grid = activity.findViewById(R.id.grid_content);
        return activity.findViewById(R.id.invented_board);
    }

    private void click(int position) {
        // getChildAt indexes visible children, so the first visible position is subtracted; e.g.
        // with it at 0, position 8 is child 8.
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
    }

    private static void idle(long millis) {
        // Advances the paused main looper's clock, running everything due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static List<Integer> drawnLineColours(InventedViewGroup board) {
        List<Integer> colours = new ArrayList<>();
        // A canvas that only records the paint colour of each drawn path, one entry per link line.
        board.onDraw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawPath(Path path, Paint paint) {
                colours.add(paint.getColor());
            }
        });
        return colours;
    }

    @Test
    public void matchingEveryPairWinsImprovesTheRankAndLoadsTheNextLevel() {
        // 数学 level 1: left 1+5, 9-2, 2×4 at cells 6, 11, 16; right 8, 6, 7 at cells 8, 13, 18.
        InventedViewGroup board = start("数学");
        ProgressBar progress = activity.findViewById(R.id.star_progress);
        assertEquals("1+5", ((TextView) grid.getChildAt(6).findViewById(R.id.item_name)).getText().toString());

        click(6);
        click(8); // 1+5 and 8 share no answer: the selection moves to 8
        assertEquals(0, progress.getProgress());
        assertTrue(drawnLineColours(board).isEmpty());

        click(16); // 2×4=8
        // Each of the three pairs adds 33, so a full level ends at 99.
        assertEquals(33, progress.getProgress());
        assertTrue(activity.findViewById(R.id.star1).isSelected());
        // While the match shows, one line is drawn in #245981; after 1.1 s it is gone.
        assertEquals(List.of(Color.parseColor("#245981")), drawnLineColours(board));
        idle(1100);
        assertTrue(drawnLineColours(board).isEmpty());
        assertEquals("2×4", grid.getAdapter().getItem(8)); // the matched cells were swapped

        click(6);
        click(13); // 1+5=6
        idle(1100);
        // Two of three pairs matched: no dialog yet.
        assertEquals(null, ShadowDialog.getLatestDialog());
        click(11);
        click(18); // 9-2=7
        idle(1100);
        assertEquals(99, progress.getProgress());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        Button next = dialog.findViewById(R.id.again);
        assertEquals("下一关", next.getText().toString());
        // After the win the stored city rank reads 99, one better than the 100 left by a time-up.
        assertEquals(99, PreferenceUtils.getCityRanking(activity));

        // 下一关 (next level) closes the dialog, stores level 2 for 数学 and lays out new pairs, with
        // progress and stars reset.
        next.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(2, com.quavafen.base.net.bearhttp.PreferenceUtils.getInventedKey("数学"));
        assertEquals("3×3", grid.getAdapter().getItem(6));
        assertEquals("12", grid.getAdapter().getItem(8));
        assertEquals(0, progress.getProgress());
        assertFalse(activity.findViewById(R.id.star1).isSelected());
    }

    @Test
    public void timeUpShowsTheRetryDialogThatRestartsTheLevel() {
        InventedViewGroup board = start("成语");
        TextView time = activity.findViewById(R.id.time);
        // Advances in 1 s steps, at most 100, until a dialog appears.
        for (int s = 0; s < 100 && ShadowDialog.getLatestDialog() == null; s++) {
            idle(1000);
        }
        assertEquals("0s", time.getText().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Button retry = dialog.findViewById(R.id.again);
        assertEquals("再来一次", retry.getText().toString());
        // Running out of time leaves the rank at 100.
        assertEquals(100, PreferenceUtils.getCityRanking(activity));

        // 再来一次 (try again) restarts the countdown at 90 s on level 1, with its first-level cells.
        retry.performClick();
        assertEquals("90s", time.getText().toString());
        assertEquals(1, com.quavafen.base.net.bearhttp.PreferenceUtils.getInventedKey("成语"));
        assertEquals("画蛇", grid.getAdapter().getItem(6));
        idle(1000);
        assertEquals("89s", time.getText().toString());

        // Gone from the window, the board's countdown stops.
        ((ViewGroup) board.getParent()).removeView(board);
        // Five seconds pass with no tick.
        idle(5000);
        assertEquals("89s", time.getText().toString());
    }

    @Test
    public void theBoardShowsTheIpCityWithTheStoredRank() {
        // With coarse location granted, the board shows the server's city together with the stored
        // rank.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        start("英语");
        // Zero time runs only work already posted, such as the city result.
        idle(0);
        TextView city = activity.findViewById(R.id.city_id);
        assertTrue(city.isShown());
        assertEquals("杭州第100名", city.getText().toString());
    }

    @Test
    public void aStoredFifthLevelStartsWithItsPairs() {
        // A stored level 5 loads its own pairs instead of level 1's.
        com.quavafen.base.net.bearhttp.PreferenceUtils.setInventedKey("数学", 5);
        start("数学");
        assertEquals("6×7", grid.getAdapter().getItem(6));
        assertEquals("16", grid.getAdapter().getItem(8));
    }
}
