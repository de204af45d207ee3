package com.torrivex.android.bank.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;

import com.torrivex.android.bank.crypto.CipherProvider;
import com.torrivex.android.bank.crypto.CipherSpec;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pattern a finger draws on the 3x3 lock: each dot's label once, in order, encoded. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockViewTest {
    @Test
    public void dotsCountOnceInOrderAndAFinishedGestureTakesNoMoreTouches() {
        GestureLockView lock = new GestureLockView(Robolectric.buildActivity(Activity.class).setup().get());
        CipherSpec cipher = CipherProvider.getInstance();
        lock.setEncoder(cipher);
        lock.setEncoderRandom(5);
        List<String> results = new ArrayList<>();
        lock.setOnGestureFinishListener(results::add);
        lock.layout(0, 0, 300, 300);

        // dots 0, 1, 2, back over 1, then 5: 100 px apart, rows of three
        touch(lock, MotionEvent.ACTION_DOWN, 50, 50);
        touch(lock, MotionEvent.ACTION_MOVE, 150, 50);
        touch(lock, MotionEvent.ACTION_MOVE, 250, 50);
        touch(lock, MotionEvent.ACTION_MOVE, 150, 50);
        touch(lock, MotionEvent.ACTION_MOVE, 250, 150);
        touch(lock, MotionEvent.ACTION_UP, 250, 150);
        touch(lock, MotionEvent.ACTION_DOWN, 50, 250);
        touch(lock, MotionEvent.ACTION_UP, 50, 250);
        assertEquals(1, results.size());
        assertEquals("dgem", cipher.decodeShift(5, results.get(0)));

        // between the dots nothing is picked, and an empty gesture reports nothing
        GestureLockView empty = new GestureLockView(lock.getContext());
        empty.setOnGestureFinishListener(results::add);
        empty.layout(0, 0, 300, 300);
        touch(empty, MotionEvent.ACTION_DOWN, 100, 100);
        touch(empty, MotionEvent.ACTION_UP, 100, 100);
        assertEquals(1, results.size());
    }

    private static void touch(GestureLockView lock, int action, float x, float y) {
        lock.handleTouch(MotionEvent.obtain(0, 0, action, x, y, 0));
    }
}
