package com.torrivex.android.ljbank;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torrivex.android.bank.color.DisplayConfig;
import com.torrivex.android.bank.view.DragGridView;
import com.torrivex.android.bank.view.ShortCutsActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The home grid's "添加" cell opens the shortcut editor, a service of a channel with
 * sub-channels is added, cells are dragged to swap and onto the delete icon, and the grid comes
 * back from its file on the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class EditShortcutsTest {
    @Test
    public void addSwapDeleteAndReadBackOnTheNextStart() throws Exception {
        Host host = Host.launchPastSplash();
        BOCMainView main = host.runUntilTop(BOCMainView.class, 20000);
        assertEquals("转账汇款,定期存款,银行公告,存款利率,网点查询,扫一扫,添加", cells(main));

        host.tapHomeCell(null);
        tapRow(host, "快捷服务");
        tapRow(host, "手机银行登录");
        host.top().findViewById(R.id.right_btn).performClick();
        host.runUntilTop(BOCMainView.class, 5000);
        assertEquals("转账汇款,定期存款,银行公告,存款利率,网点查询,扫一扫,手机银行登录,添加", cells(main));

        DragGridView grid = (DragGridView) main.gridViews.get(0);
        drag(grid, 0, center(grid, 1));
        assertEquals("定期存款,转账汇款,银行公告,存款利率,网点查询,扫一扫,手机银行登录,添加", cells(main));
        // the bottom centre of the screen is the delete icon's place
        drag(grid, 2, new float[] {DisplayConfig.screenWidth / 2f, DisplayConfig.screenHeight - 5});
        host.step();
        assertEquals("定期存款,转账汇款,存款利率,网点查询,扫一扫,手机银行登录,添加", cells(main));

        AppContext.exitApp(host.top());
        host.step();
        Host again = Host.launchPastSplash();
        assertEquals("定期存款,转账汇款,存款利率,网点查询,扫一扫,手机银行登录,添加", cells(again.runUntilTop(BOCMainView.class, 20000)));
    }

    /** Deletes on the first of two pages: the second page's cells move up, an emptied page goes. */
    @Test
    public void deleteOnTheFirstOfTwoPages() throws Exception {
        Host host = Host.launchPastSplash();
        BOCMainView main = host.runUntilTop(BOCMainView.class, 20000);
        host.tapHomeCell(null);
        tapRow(host, "交通罚款");
        tapRow(host, "服务搜索");
        tapRow(host, "理财产品");
        host.top().findViewById(R.id.right_btn).performClick();
        host.runUntilTop(BOCMainView.class, 5000);
        assertEquals(2, main.gridViews.size());

        float[] delete = {DisplayConfig.screenWidth / 2f, DisplayConfig.screenHeight - 5};
        drag((DragGridView) main.gridViews.get(0), 3, delete);
        host.step();
        assertEquals("转账汇款,定期存款,银行公告,网点查询,扫一扫,交通罚款,服务搜索,理财产品,添加", cells(main));
        assertEquals(2, main.gridViews.size());
        drag((DragGridView) main.gridViews.get(0), 3, delete);
        host.step();
        String cells = "转账汇款,定期存款,银行公告,扫一扫,交通罚款,服务搜索,理财产品,添加";
        assertEquals(cells, cells(main));
        assertEquals(1, main.gridViews.size());

        AppContext.exitApp(host.top());
        host.step();
        assertEquals(cells, cells(Host.launchPastSplash().runUntilTop(BOCMainView.class, 20000)));
    }

    /** The texts of the grid's cells, page by page, as the grid shows them. */
    private static String cells(BOCMainView main) {
        StringBuilder texts = new StringBuilder();
        for (Object page : main.gridViews) {
            DragGridView grid = (DragGridView) page;
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                texts.append(texts.length() == 0 ? "" : ",").append(((LPImageItem) grid.getAdapter().getView(i, null, grid)).getDescriptionText());
            }
        }
        return texts.toString();
    }

    private static void tapRow(Host host, String title) throws Exception {
        ListView list = (ListView) host.runUntilTop(ShortCutsActivity.class, 5000).findViewById(R.id.listView);
        host.step();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.equals(((TextView) list.getChildAt(i).findViewById(R.id.title_tv)).getText().toString())) {
                list.performItemClick(list.getChildAt(i), i, i);
                host.step();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static float[] center(DragGridView grid, int position) {
        View cell = grid.getChildAt(position);
        return new float[] {cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f};
    }

    /** A long press on the cell, a move to the point and the release there. */
    private static void drag(DragGridView grid, int position, float[] to) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        float[] from = center(grid, position);
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_MOVE, to[0], to[1], 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, to[0], to[1], 0));
    }
}
