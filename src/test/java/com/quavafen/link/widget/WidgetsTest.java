/*
 * Checks three custom widgets under Robolectric by what they show. MainTabView gets Gson-parsed
 * items whose icons are blank PNGs of different sizes, so a loaded bitmap's width tells which file
 * a tab holds. DragView gets synthetic touch events, and its layout margin is checked.
 * DownloadIconView is drawn into a Canvas subclass that records each drawArc call. Icon loads
 * finish outside the test's direct control, so the tab test polls the main looper until a drawable
 * appears.
 */
package com.quavafen.link.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavafen.base.utils.ContextUtil;
import com.quavafen.link.R;
import com.quavafen.link.main.bean.MainTab4Caesar;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        ContextUtil.get().initContext(RuntimeEnvironment.getApplication());
    }

    private String png(String name, int size) throws Exception {
        File file = folder.newFile(name);
        // A black square of the given side length; only its size matters to the checks.
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getAbsolutePath();
    }

    private static int iconWidth(View tab) throws InterruptedException {
        ImageView icon = tab.findViewById(R.id.tab_icon);
        // Up to 500 rounds of idling the main looper and sleeping 20 ms, about ten seconds, until
        // the icon has a drawable; callers clear the drawable first so that an old bitmap is not
        // read.
        for (int i = 0; i < 500 && icon.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(icon.getDrawable());
        // The width identifies the file: 8 and 10 are the two afImg files, 16 and 20 the bfImg
        // ones.
        return ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void mainTabViewBindsItemsColoursAndIcons() throws Exception {
        MainTabView tabs = new MainTabView(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        // Two tabs exist before setItems, which binds the items to them by position.
        tabs.addTab(tabs.newTab());
        tabs.addTab(tabs.newTab());
        // Single-quoted JSON, which Gson's fromJson accepts because it reads leniently.
        String json = "[{'id':1,'title':'游戏','afImg':'" + png("a1.png", 8) + "','bfImg':'" + png("b1.png", 16) + "'},"
                + "{'id':3,'title':'我的','afImg':'" + png("a3.png", 10) + "','bfImg':'" + png("b3.png", 20) + "'}]";
        List<MainTab4Caesar.ItemsBean> items = new Gson().fromJson(json, new TypeToken<List<MainTab4Caesar.ItemsBean>>() { }.getType());

        tabs.setItems(items);
        View first = tabs.getTabAt(0).getCustomView();
        View second = tabs.getTabAt(1).getCustomView();
        TextView firstName = first.findViewById(R.id.tab_name);
        TextView secondName = second.findViewById(R.id.tab_name);
        int normal = RuntimeEnvironment.getApplication().getColor(R.color.main_tab_color_normal);
        int selected = RuntimeEnvironment.getApplication().getColor(R.color.main_default_black_color);
        assertEquals("游戏", firstName.getText().toString());
        assertEquals("我的", secondName.getText().toString());
        // Tab 0 starts selected, so its title has the selected colour and its icon is afImg (8);
        // tab 1 shows bfImg (20).
        assertEquals(selected, firstName.getCurrentTextColor());
        assertEquals(normal, secondName.getCurrentTextColor());
        assertEquals(8, iconWidth(first));
        assertEquals(20, iconWidth(second));

        // Selecting tab 1 swaps the roles: tab 0 now shows bfImg (16) and tab 1 shows afImg (10).
        tabs.getTabAt(1).select();
        assertEquals(1, tabs.getCurrentTabPosition());
        assertEquals(normal, firstName.getCurrentTextColor());
        assertEquals(selected, secondName.getCurrentTextColor());
        // The message badge stays hidden but keeps its space in the layout.
        assertEquals(View.INVISIBLE, second.findViewById(R.id.tv_message).getVisibility());
        ((ImageView) first.findViewById(R.id.tab_icon)).setImageDrawable(null);
        ((ImageView) second.findViewById(R.id.tab_icon)).setImageDrawable(null);
        // The icons were cleared just above, so these widths come from the loads that the
        // selection started.
        assertEquals(16, iconWidth(first));
        assertEquals(10, iconWidth(second));

        // Taken off the screen and put back, the bar still switches tabs.
        ViewGroup screen = Robolectric.buildActivity(Activity.class).setup().get().findViewById(android.R.id.content);
        // Adding, removing and adding again takes the tab view through attach and detach before
        // the next selection.
        screen.addView(tabs);
        screen.removeView(tabs);
        screen.addView(tabs);
        ((ImageView) first.findViewById(R.id.tab_icon)).setImageDrawable(null);
        tabs.getTabAt(0).select();
        assertEquals(selected, firstName.getCurrentTextColor());
        // With the caches emptied, the reset and the selection both load the first tab's icon
        // again, and either load may land last.
        assertTrue(Arrays.asList(8, 16).contains(iconWidth(first)));
    }

    private static MotionEvent event(int action, float y) {
        // Down time and event time are both now; x is fixed at 10 and only y varies.
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 10, y, 0);
    }

    @Test
    public void dragViewFollowsTheFingerOnlyWhenAllowedAndStaysOnScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        DragView drag = new DragView(activity, null);
        // A 100 × 100 view at the parent's top-left, so topMargin starts at 0.
        parent.addView(drag, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(parent);
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) drag.getLayoutParams();

        drag.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 50));
        drag.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 150));
        // Without setCanDrag(true), a 100 px move leaves the view where it is.
        assertFalse(drag.isDragging());
        assertEquals(0, params.topMargin);

        drag.setCanDrag(true);
        drag.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 50));
        // A 2 px move does not yet count as a drag.
        drag.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 52));
        assertFalse(drag.isDragging());
        drag.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 150));
        assertTrue(drag.isDragging());
        // The margin follows the finger: 150 − 50 = 100, and the height stays 100.
        assertEquals(100, params.topMargin);
        assertEquals(100, drag.getHeight());
        // Idling lets the requested layout run, so the new margin shows in getTop().
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, drag.getTop());

        drag.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 100_000));
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        // Moves are clamped: far down, the top stops at the screen height minus the view's 100 px;
        // far up, it stops at 0.
        assertEquals(screenHeight - 100, params.topMargin);
        drag.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, -100_000));
        assertEquals(0, params.topMargin);
    }

    @Test
    public void downloadIconViewDrawsThePercent() {
        // A 50 × 50 bitmap inside a 100 × 100 view; only the arcs are checked, not the bitmap.
        DownloadIconView icon = new DownloadIconView(RuntimeEnvironment.getApplication());
        icon.setImageDrawable(new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(),
                Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)));
        icon.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        icon.layout(0, 0, 100, 100);
        icon.updatePercent(0.25f);
        List<float[]> arcs = new ArrayList<>();
        // Records each arc's start, sweep, colour and alpha in call order, and draws nothing.
        icon.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                arcs.add(new float[] {startAngle, sweepAngle, paint.getColor(), paint.getAlpha()});
            }
        });
        // At 0.25 the progress arc starts at −90°, the top, and sweeps 0.25 × 360 = 90° in
        // #FFC411. The rest of the ring starts where that ends, at 0°, and sweeps 270° at alpha
        // 127.
        assertEquals(2, arcs.size());
        assertEquals(-90f, arcs.get(0)[0], 0.01f);
        assertEquals(90f, arcs.get(0)[1], 0.01f);
        assertEquals(Color.parseColor("#FFC411"), (int) arcs.get(0)[2]);
        assertEquals(0f, arcs.get(1)[0], 0.01f);
        assertEquals(270f, arcs.get(1)[1], 0.01f);
        assertEquals(127, (int) arcs.get(1)[3]);
    }
}
