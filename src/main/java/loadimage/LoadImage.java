package loadimage;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.torrivex.android.bank.color.BitmapUtil;
import com.torrivex.android.ljbank.AppUtils;

import java.util.LinkedList;

/**
 * Loads remote images once and keeps them in an ImageMemoryCache. getBitmap loads on the calling
 * thread; addTask and doTask load for an ImageView on a worker thread and set the bitmap on the
 * UI thread, if the view (whose tag is its url) still shows that url.
 */
public class LoadImage {
    private static final int TIMEOUT = 10000;
    private static LoadImage instance;

    private final ImageMemoryCache cache = new ImageMemoryCache();
    /** Pending {url, view} pairs, in the order they were added. */
    private final LinkedList tasks = new LinkedList();
    /** A worker is taking tasks; set and cleared under the tasks lock. */
    private boolean running;

    private LoadImage() {
    }

    public static synchronized LoadImage getInstance() {
        if (instance == null) {
            instance = new LoadImage();
        }
        return instance;
    }

    /**
     * The bitmap of url from the cache, else fetched and cached. Local names ("local:...") and
     * failed fetches give null.
     */
    public Bitmap getBitmap(String url) {
        if (url == null) {
            return null;
        }
        Bitmap bitmap = cache.getBitmapFromCache(url);
        if (bitmap == null) {
            try {
                bitmap = BitmapUtil.fetchIfRemote(url, TIMEOUT);
            } catch (Exception e) {
                AppUtils.logException(e);
            }
            cache.addBitmapToCache(url, bitmap);
        }
        return bitmap;
    }

    /**
     * Queues url for view; a cached image is set at once. doTask starts the loading.
     */
    public void addTask(String url, ImageView view) {
        Bitmap cached = cache.getBitmapFromCache(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        synchronized (tasks) {
            tasks.add(new Object[] { url, view });
        }
    }

    /** Loads the queued images on a worker thread, unless one is already at it. */
    public void doTask() {
        synchronized (tasks) {
            if (tasks.isEmpty() || running) {
                return;
            }
            running = true;
            Thread worker = new Thread(new Runnable() {
                public void run() {
                    while (true) {
                        Object[] task;
                        synchronized (tasks) {
                            if (tasks.isEmpty()) {
                                running = false;
                                return;
                            }
                            task = (Object[]) tasks.removeFirst();
                        }
                        final String url = (String) task[0];
                        final ImageView view = (ImageView) task[1];
                        final Bitmap bitmap = getBitmap(url);
                        if (bitmap != null) {
                            view.post(new Runnable() {
                                public void run() {
                                    if (url.equals(view.getTag())) {
                                        view.setImageBitmap(bitmap);
                                    }
                                }
                            });
                        }
                    }
                }
            });
            worker.start();
        }
    }
}
