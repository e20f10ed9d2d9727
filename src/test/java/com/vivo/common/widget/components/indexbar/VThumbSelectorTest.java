package com.vivo.common.widget.components.indexbar;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VThumbSelectorTest {
    private int touched = -2;

    /** A short index bar shows the condensed letters; a new alphabet set on it is condensed too, and a touch lands in it. */
    @Test
    public void aNewAlphabetOnAShortBarIsCondensedAndTouchesLandInIt() {
        VThumbSelector selector = new VThumbSelector(RuntimeEnvironment.getApplication()) {
            @Override
            protected void onIndexTouched(MotionEvent event, int index) {
                touched = index;
            }
        };
        selector.setEnableAutoSwitchMode(true);
        selector.setAutoSwitchHeight(1000);
        List<String> letters = new ArrayList<>();
        for (char c = 'A'; c <= 'Z'; c++) {
            letters.add(String.valueOf(c));
        }
        selector.setAlphabet(letters);
        layOut(selector);
        assertEquals(15, selector.getAlphabet().size());

        List<String> withHash = new ArrayList<>(letters);
        withHash.add(0, "#");
        selector.setAlphabet(withHash);
        layOut(selector);
        assertEquals(Arrays.asList("#", "A", "·", "D", "·", "G", "·", "J", "·", "M", "·", "Q", "·", "T", "·", "Z"),
                selector.getAlphabet());
        // a touch halfway down lands between J and Q of the new list
        long now = SystemClock.uptimeMillis();
        selector.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 300, 0));
        assertEquals(true, touched > withHash.indexOf("J") && touched < withHash.indexOf("Q"));
    }

    /** A short bar that showed lowercase letters shows the condensed capitals of an uppercase alphabet set after them. */
    @Test
    public void anUppercaseAlphabetAfterALowercaseOneIsCondensedInCapitals() {
        VThumbSelector selector = new VThumbSelector(RuntimeEnvironment.getApplication());
        selector.setEnableAutoSwitchMode(true);
        selector.setAutoSwitchHeight(1000);
        List<String> lower = new ArrayList<>();
        List<String> upper = new ArrayList<>();
        for (char c = 'a'; c <= 'z'; c++) {
            lower.add(String.valueOf(c));
            upper.add(String.valueOf(Character.toUpperCase(c)));
        }
        selector.setAlphabet(lower);
        layOut(selector);
        assertEquals("a", selector.getAlphabet().get(0));

        selector.setAlphabet(upper);
        layOut(selector);
        assertEquals(Arrays.asList("A", "·", "D", "·", "G", "·", "J", "·", "M", "·", "Q", "·", "T", "·", "Z"),
                selector.getAlphabet());
    }

    /** An alphabet set while the bar is hidden is drawn and touched by its own rows once the bar shows again at the same size. */
    @Test
    public void anAlphabetSetWhileHiddenIsLaidOutWhenShownAgain() {
        VThumbSelector selector = new VThumbSelector(RuntimeEnvironment.getApplication()) {
            @Override
            protected void onIndexTouched(MotionEvent event, int index) {
                touched = index;
            }
        };
        List<String> letters = new ArrayList<>();
        for (char c = 'A'; c <= 'Z'; c++) {
            letters.add(String.valueOf(c));
        }
        selector.setAlphabet(letters);
        layOut(selector);

        for (int visibility : new int[]{View.INVISIBLE, View.GONE}) {
            selector.setVisibility(visibility);
            selector.setAlphabet(letters.subList(0, 13));
            selector.setVisibility(View.VISIBLE);
            layOut(selector);
            // 13 rows of 46 px: a touch at y 300 lands on the seventh, G
            long now = SystemClock.uptimeMillis();
            selector.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 300, 0));
            assertEquals(6, touched);
            selector.setAlphabet(letters);
            layOut(selector);
        }
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 40, 600);
    }
}
