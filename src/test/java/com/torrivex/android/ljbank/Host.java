package com.torrivex.android.ljbank;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import bankserver.BankServer;

/**
 * Plays the part of Android's activity manager for the program under Robolectric: it starts the
 * stand-in bank server, points the app at it, launches the activities the program starts, runs
 * their lifecycle (pause, result, destroy, resume the one below) and the main looper while the
 * program's own threads work, and saves screenshots of the screen on top.
 */
final class Host {
    private static BankServer server;

    /** The activities in their stack, the top one last. */
    final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Integer> requestCodes = new ArrayDeque<>();

    /** Starts the stand-in server once per JVM and points the app's setting at it. */
    static synchronized BankServer server() throws Exception {
        if (server == null) {
            server = BankServer.start();
            System.setProperty("ljbank.baseUrl", server.getBaseUrl());
        }
        return server;
    }

    /**
     * Launches the program's launcher activity with the manifest's application class. Starts
     * an earlier run left pending die with it, as they do with its process.
     */
    static Host launch() throws Exception {
        server();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        Host host = new Host();
        host.start(new Intent(RuntimeEnvironment.getApplication(), LPSplashScreen.class), -1);
        return host;
    }

    Activity top() {
        return stack.isEmpty() ? null : stack.peekLast().get();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode) {
        ActivityController<? extends Activity> below = stack.peekLast();
        if (below != null) {
            below.pause();
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            stack.addLast(controller);
            requestCodes.addLast(requestCode);
            controller.setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        if (below != null && !below.get().isFinishing()) {
            below.stop();
        }
    }

    /** One round: the main looper's due work, then started and finished activities. */
    void step() {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (ShadowActivity.IntentForResult started; (started = nextStarted(app)) != null; ) {
            if (started.intent.getComponent() != null) {
                start(started.intent, started.requestCode);
            }
        }
        boolean changed = true;
        while (changed) {
            changed = false;
            for (ActivityController<? extends Activity> c : stack.toArray(new ActivityController[0])) {
                if (c.get().isFinishing()) {
                    finish(c);
                    changed = true;
                    break;
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowActivity.IntentForResult nextStarted(ShadowApplication app) {
        for (ActivityController<? extends Activity> c : stack) {
            ShadowActivity.IntentForResult r = shadowOf(c.get()).getNextStartedActivityForResult();
            if (r != null) {
                // Robolectric logs each start in both lists: drop it from the plain one too
                app.getNextStartedActivity();
                return r;
            }
        }
        Intent intent = app.getNextStartedActivity();
        return intent == null ? null : new ShadowActivity.IntentForResult(intent, -1, null);
    }

    private void finish(ActivityController<? extends Activity> c) {
        boolean wasTop = c == stack.peekLast();
        int index = 0;
        for (ActivityController<? extends Activity> each : stack) {
            if (each == c) {
                break;
            }
            index++;
        }
        Integer requestCode = (Integer) requestCodes.toArray()[index];
        stack.remove(c);
        requestCodes.removeFirstOccurrence(requestCode);
        ShadowActivity finished = shadowOf(c.get());
        c.pause().stop().destroy();
        ActivityController<? extends Activity> below = stack.peekLast();
        if (wasTop && below != null) {
            if (requestCode >= 0) {
                shadowOf(below.get()).receiveResult(new Intent(RuntimeEnvironment.getApplication(), c.get().getClass()),
                        finished.getResultCode(), finished.getResultIntent());
            }
            below.restart().resume();
        }
    }

    /** Runs the program until the condition holds or the time is up; true when it holds. */
    boolean runUntil(long millis, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Runs until the top activity is of the given class. */
    <T extends Activity> T runUntilTop(Class<T> cls, long millis) throws InterruptedException {
        runUntil(millis, () -> cls.isInstance(top()) && !top().isFinishing());
        Activity top = top();
        if (!cls.isInstance(top)) {
            throw new AssertionError("expected " + cls.getSimpleName() + " on top, found " + (top == null ? "none" : top.getClass().getSimpleName()));
        }
        return cls.cast(top);
    }

    /**
     * The first-run guide (GuideView in the splash): pages through it as a user swipes and taps
     * the start button of its last page. Returns the number of guide pages, 0 when none showed.
     */
    int passGuide() throws Exception {
        runUntil(5000, () -> find(top().getWindow().getDecorView(), android.support.v4.view.ViewPager.class) != null
                || !(top() instanceof LPSplashScreen));
        android.support.v4.view.ViewPager pager = find(top().getWindow().getDecorView(), android.support.v4.view.ViewPager.class);
        if (pager == null) {
            return 0;
        }
        int pages = pager.getAdapter().getCount();
        for (int page = 1; page < pages; page++) {
            pager.setCurrentItem(page);
            step();
        }
        findClickable(pager).performClick();
        return pages;
    }

    /** Launches the program and runs it through the guide into the first screen after the splash. */
    static Host launchPastSplash() throws Exception {
        Host host = launch();
        host.passGuide();
        host.runUntil(20000, () -> !(host.top() instanceof LPSplashScreen));
        return host;
    }

    /** The first view of the given class in the tree under root, depth first; null when none. */
    static <T extends View> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view under root that a tap is meant for (it has a click listener). */
    static View findClickable(View root) {
        if (root.hasOnClickListeners()) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findClickable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws the top activity's window into target/screens/NAME.png. */
    File screenshot(String name) throws Exception {
        View root = top().getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The frame before, as a phone draws one: what views set while they draw (a label's
        // colour, a button's state background) shows from the next frame on.
        root.draw(new Canvas(bitmap));
        bitmap.eraseColor(0);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A finger's tap at (x, y) of the view: down, then up at the same place. */
    static void tap(View view, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The message of the app's dialog (custom_dialog) showing last; null when none shows. */
    static String dialogText() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.TextView text = dialog == null ? null : (android.widget.TextView) dialog.findViewById(R.id.content_text);
        return dialog != null && dialog.isShowing() && text != null ? text.getText().toString() : null;
    }

    /** Confirms the app's dialog showing last (its confirm button). */
    static void confirmDialog() {
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
    }

    /** The services the program started and has not stopped, by class. */
    final java.util.Map<Class<?>, org.robolectric.android.controller.ServiceController<? extends android.app.Service>> services =
            new java.util.HashMap<>();

    /** Plays the system's part for services: creates and starts the started ones, destroys the stopped ones. */
    @SuppressWarnings("unchecked")
    void followServices() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        try {
            for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
                Class<? extends android.app.Service> cls = (Class<? extends android.app.Service>) Class.forName(intent.getComponent().getClassName());
                if (!services.containsKey(cls)) {
                    services.put(cls, Robolectric.buildService(cls, intent).create());
                }
                services.get(cls).startCommand(0, services.size());
            }
            for (Intent intent; (intent = app.getNextStoppedService()) != null; ) {
                org.robolectric.android.controller.ServiceController<? extends android.app.Service> c =
                        services.remove(Class.forName(intent.getComponent().getClassName()));
                if (c != null) {
                    c.destroy();
                }
            }
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /* ----- channels, pages and their controls ----- */

    /**
     * Taps a channel of the home grid by its name and runs until the detail view shows the
     * channel's page.
     */
    BOCDetailView openFromHome(String name) throws Exception {
        BOCMainView home = runUntilTop(BOCMainView.class, 20000);
        android.widget.GridView grid = find(home.getWindow().getDecorView(), android.widget.GridView.class);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Channel channel = (Channel) grid.getAdapter().getItem(i);
            if (channel != null && name.equals(channel.getName())) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                return runUntilPage();
            }
        }
        throw new AssertionError("no channel " + name + " on the home grid");
    }

    /** Taps the home screen's "more" tab, then the channel of that name in its list. */
    BOCDetailView openFromMore(String name) throws Exception {
        BOCMainView home = runUntilTop(BOCMainView.class, 20000);
        home.tabMore.performClick();
        step();
        android.widget.ListView list = find(home.getWindow().getDecorView(), android.widget.ListView.class);
        java.util.List channels = ((com.torrivex.android.bank.adapter.ShortcutAdapter) list.getAdapter()).getChannels();
        for (int i = 0; i < channels.size(); i++) {
            if (name.equals(((Channel) channels.get(i)).getName())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return runUntilPage();
            }
        }
        throw new AssertionError("no channel " + name + " under more");
    }

    /**
     * Runs until the detail view on top shows a page: its rows of components are there and no
     * more arrive (the parser hands them to the UI thread one by one).
     */
    BOCDetailView runUntilPage() throws InterruptedException {
        runUntil(10000, () -> top() instanceof BOCDetailView && find(top().getWindow().getDecorView(), LPRowPanel.class) != null);
        int[] rows = {-1, 0};
        runUntil(5000, () -> {
            int now = BaseView.mainTabBar.getContentChildCount();
            rows[1] = now == rows[0] ? rows[1] + 1 : 0;
            rows[0] = now;
            return rows[1] >= 5;
        });
        return runUntilTop(BOCDetailView.class, 1);
    }

    /** Presses the back key on the top activity and runs until the screen changed. */
    void back() throws InterruptedException {
        Activity before = top();
        View content = find(before.getWindow().getDecorView(), LPRowPanel.class);
        top().onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        runUntil(5000, () -> top() != before || find(top().getWindow().getDecorView(), LPRowPanel.class) != content);
        runUntil(300, () -> false);
    }

    /** The first view of the class under root whose text is text; null when none. */
    static <T extends android.widget.TextView> T findText(View root, Class<T> cls, String text) {
        if (cls.isInstance(root) && text.equals(((android.widget.TextView) root).getText().toString())) {
            return cls.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findText(group.getChildAt(i), cls, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void tap(View view) {
        tap(view, 2, 2);
    }

    /** The dialog shown last, drawn once as the screen shows it (views set some state in onDraw). */
    static android.app.Dialog dialog() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View root = dialog.getWindow().getDecorView();
            root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                    Bitmap.Config.ARGB_8888)));
        }
        return dialog;
    }

    /** True when the top screen shows a text view (label, field, button) with that text. */
    boolean shows(String text) {
        return findText(top().getWindow().getDecorView(), android.widget.TextView.class, text) != null;
    }

    /** Taps the cell of the channel of that id on the home grid's first page (null: the 添加 cell). */
    void tapHomeCell(String id) throws InterruptedException {
        BOCMainView main = runUntilTop(BOCMainView.class, 20000);
        android.widget.GridView grid = main.gridViews.get(0);
        int cell = main.pageChannelGroups.get(0).indexOf(id == null ? null : BaseView.pageManager.allChannels.findChannel(id));
        grid.performItemClick(grid.getChildAt(cell), cell, cell);
    }

    /** Lets Robolectric's media player play the scanner's beep (R.raw.beep). */
    static void playableBeep() {
        org.robolectric.shadows.util.DataSource.setFileDescriptorTransform((fd, offset) -> "beep");
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(300, 0));
    }
}
