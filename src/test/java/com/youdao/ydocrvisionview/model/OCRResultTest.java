/*
 * Checks OCRResult.parseJson on an answer that mixes valid and malformed entries. A non-object
 * region is skipped. A line with an unparsable box and no words is kept, with an empty box and an
 * empty word list. Input that is not JSON gives an empty region list rather than an exception.
 */
package com.youdao.ydocrvisionview.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The OCR-translation answer is read into regions (box, text, translation) and lines of words. */
@RunWith(RobolectricTestRunner.class)
public class OCRResultTest {

    @Test
    public void theAnswerIsReadIntoRegionsAndLines() {
        // The second region entry is the number 7, and the second line has boundingBox "bad" and
        // no words. Both test the lenient parsing paths.
        String json = "{\"textAngle\":\"0\",\"orientation\":\"UP\","
                + "\"resRegions\":[{\"boundingBox\":\"10,20,300,40\",\"context\":\"Exit\",\"tranContent\":\"出口\","
                + "\"linesCount\":1,\"lineheight\":40,\"linespace\":0}, 7],"
                + "\"lines\":[{\"boundingBox\":\"10,20,300,40\",\"words\":[{\"boundingBox\":\"10,20,80,40\",\"text\":\"Exit\"}]},"
                + "{\"boundingBox\":\"bad\"}]}";

        OCRResult result = OCRResult.parseJson(json);

        assertEquals("UP", result.getOrientation());
        // Only the object region is read; the 7 is dropped.
        assertEquals(1, result.getResRegions().size());
        OCRRegion region = result.getResRegions().get(0);
        assertEquals("出口", region.getTranContent());
        OCRBoundingBox box = region.getBoundingBox();
        // "10,20,300,40" is read as x, y, width and height, in that order.
        assertEquals(10, box.getX());
        assertEquals(20, box.getY());
        assertEquals(300, box.getWidth());
        assertEquals(40, box.getHeight());
        // Unlike the malformed region, the malformed line is kept, so there are two lines.
        assertEquals(2, result.getLines().size());
        assertEquals("Exit", result.getLines().get(0).getWords().get(0).getText());
        // a box that does not parse stays empty, and a line without words has none
        assertEquals(0, result.getLines().get(1).getBoundingBox().getWidth());
        assertTrue(result.getLines().get(1).getWords().isEmpty());
        // Non-JSON input yields a result whose region list is empty.
        assertTrue(OCRResult.parseJson("not json").getResRegions().isEmpty());
    }
}
