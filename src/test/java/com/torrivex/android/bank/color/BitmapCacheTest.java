package com.torrivex.android.bank.color;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.torrivex.android.ljbank.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The scaled-bitmap cache is keyed by resource id; a second size must still get its own size. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapCacheTest {
    @Test
    public void oneResourceAtTwoSizesGetsEachSize() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        Bitmap small = BitmapUtil.loadScaledBitmap(resources, R.drawable.dateselectbg, 10, 20);
        Bitmap large = BitmapUtil.loadScaledBitmap(resources, R.drawable.dateselectbg, 30, 40);
        assertEquals(10, small.getWidth());
        assertEquals(30, large.getWidth());
        assertEquals(40, large.getHeight());

        // LPTable passes height before width; two tables on tablebg.png share key 0
        BitmapCache cache = BitmapCache.getInstance(resources);
        Bitmap background = BitmapUtil.createBlankBitmap(5, 5);
        Bitmap first = cache.getScaledBitmap(0, background, 20, 10);
        Bitmap second = cache.getScaledBitmap(0, background, 40, 30);
        assertEquals(10, first.getWidth());
        assertEquals(30, second.getWidth());
        assertEquals(40, second.getHeight());
    }
}
