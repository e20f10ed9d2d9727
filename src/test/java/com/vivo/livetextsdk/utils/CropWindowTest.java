package com.vivo.livetextsdk.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.WindowManager;

import com.vivo.livetextsdk.manager.LiveTextManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The crop window over a picture: dragging its centre moves it, and it stays on the picture. */
@RunWith(RobolectricTestRunner.class)
public class CropWindowTest {
    private final RectF image = new RectF(0f, 0f, 1000f, 1000f);

    @Before
    public void setUp() {
        Edge.LEFT.initCoordinate(100f);
        Edge.TOP.initCoordinate(100f);
        Edge.RIGHT.initCoordinate(300f);
        Edge.BOTTOM.initCoordinate(200f);
    }

    @After
    public void tearDown() {
        Edge.sMinCropTopPx = 0f;
    }

    @Test
    public void draggingTheCentreMovesTheWindowToTheTouchKeepingItsSize() {
        CropWindowEdgeSelector.CENTER.updateCropWindow(250f, 150f, image);
        assertEquals(150f, Edge.LEFT.getCoordinate(), 0.01f);
        assertEquals(350f, Edge.RIGHT.getCoordinate(), 0.01f);
        assertEquals(100f, Edge.TOP.getCoordinate(), 0.01f);
        assertEquals(200f, Edge.BOTTOM.getCoordinate(), 0.01f);
    }

    @Test
    public void aWindowDraggedPastThePictureIsPushedBackWhole() {
        // right would reach 1050: it snaps to the picture's edge and left follows (width 200 kept)
        CropWindowEdgeSelector.CENTER.updateCropWindow(950f, 150f, image);
        assertEquals(800f, Edge.LEFT.getCoordinate(), 0.01f);
        assertEquals(1000f, Edge.RIGHT.getCoordinate(), 0.01f);

        // the top may not go above the smallest top the screen allows
        Edge.sMinCropTopPx = 80f;
        CropWindowEdgeSelector.CENTER.updateCropWindow(900f, 20f, image);
        assertEquals(80f, Edge.TOP.getCoordinate(), 0.01f);
        assertEquals(180f, Edge.BOTTOM.getCoordinate(), 0.01f);
    }

    @Test
    public void theCropViewTakesItsScreenSizeFromTheDisplay() {
        Context app = RuntimeEnvironment.getApplication();
        LiveTextManager.Companion.getInstance().initSdk(RuntimeEnvironment.getApplication());
        Point real = new Point();
        ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(real);
        // CropView passes the orientation where the parameter is named displayId.
        int orientation = app.getResources().getConfiguration().orientation;
        assertEquals(real.x, DensityUtils.INSTANCE.getCurrentScreenWidth(orientation));
        assertEquals(real.y, DensityUtils.INSTANCE.getCurrentScreenHeight(orientation));
    }
}
