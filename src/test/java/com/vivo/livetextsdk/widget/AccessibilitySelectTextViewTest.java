/*
 * Checks the virtual accessibility nodes that AccessibilitySelectTextView builds from one OCR line
 * and one QR code result. Each test lays out a 200×100 rectangle and builds a line whose words
 * each take a tenth of its width. It attaches named entities by character range, installs the
 * accessibility delegate, and then queries the node provider by virtual id. The first test checks
 * that the descriptions survive the delegate being removed and added again. The second checks that
 * a link whose range runs past the line's words leaves the host with four children and the code
 * still at id 3.
 */
package com.vivo.livetextsdk.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.RectF;
import android.view.View;
import android.view.accessibility.AccessibilityNodeProvider;

import com.vivo.livetextsdk.bean.CodeLiveTextResult;
import com.vivo.livetextsdk.bean.OfflineOcrResultLineBean;
import com.vivo.livetextsdk.bean.OfflineOcrResultWrapBean;
import com.vivo.livetextsdk.manager.LiveTextConfig;
import com.vivo.livetextsdk.manager.LiveTextManager;
import com.vivo.livetextsdk.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** What a screen reader hears of live text on a picture: its lines, their phone numbers, mails and links, and its codes. */
@RunWith(RobolectricTestRunner.class)
public class AccessibilitySelectTextViewTest {

    @Test
    public void aPhoneNumberInALineIsOneNodeAndTheCodeFollowsIt() {
        LiveTextManager.Companion.getInstance().initSdk(RuntimeEnvironment.getApplication());
        // The SDK instance and the config are both held statically and shared with other tests, so
        // each test sets them before building the view.
        LiveTextConfig.Companion.setConfig(new LiveTextConfig());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AccessibilitySelectTextView view = new AccessibilitySelectTextView(activity);
        activity.setContentView(view);
        // The word and code boxes below are in 0–1 units of this rectangle; for example, word
        // index 2, "12345", spans 0.2–0.3 of the width, which is 40–60 px.
        view.setRectF(new RectF(0, 0, 200, 100));
        // one line, "Call 12345 from the office", a word (or space) each tenth of the picture's width
        String[] words = {"Call", " ", "12345", " ", "from", " ", "the", " ", "office"};
        OfflineOcrResultLineBean line = new OfflineOcrResultLineBean();
        line.setStr(String.join("", words));
        for (int i = 0; i < words.length; i++) {
            float l = i * 0.1f, r = l + 0.1f;
            // Each box lists four corners as x,y pairs: top-left (l, 0.1), top-right (r, 0.1),
            // bottom-right (r, 0.2), bottom-left (l, 0.2).
            line.getWordsBoxes().add(new float[]{l, 0.1f, r, 0.1f, r, 0.2f, l, 0.2f});
            line.getWordsContentList().add(words[i]);
        }
        // The range 5 to 10 of "Call 12345 from the office" is exactly "12345", since "Call "
        // takes indices 0–4 and the end index is exclusive.
        line.getNerBean().add(new OfflineOcrResultLineBean.OfflineOcrNERResultBean("12345", "phoneNumLiveText", 5, 10, false));
        OfflineOcrResultWrapBean result = new OfflineOcrResultWrapBean();
        result.getLineBean().add(line);
        view.setData(result);
        // The code result sits at 0.5–0.7 on both axes, clear of the line, which lies at 0.1–0.2
        // in height.
        view.setData(Collections.singletonList(new CodeLiveTextResult(Constants.LIVETEXT_CODE_LABEL.QR_CODE,
                new float[]{0.5f, 0.5f, 0.7f, 0.5f, 0.7f, 0.7f, 0.5f, 0.7f}, "https://example.com", "{}", "1")));

        // live text turned on, off and on again while the screen reader runs
        view.addDelegate();
        // Removing the delegate and adding it again mirrors live text being toggled, and the node
        // ids and descriptions below must come out the same after the second addDelegate.
        view.removeDelegate();
        view.addDelegate();

        // node 1 is the line, 2 its phone number, 3 the code
        AccessibilityNodeProvider nodes = view.getAccessibilityNodeProvider();
        // Virtual id 2 is the phone-number entity, and its description joins the text, the kind of
        // entity and the activation hint.
        assertEquals("12345, Phone number, double tap to activate", nodes.createAccessibilityNodeInfo(2).getContentDescription().toString());
        assertEquals("QR code on the screen", nodes.createAccessibilityNodeInfo(3).getContentDescription().toString());
    }

    @Test
    public void aLinkThatRunsPastTheWordsOfItsLineLeavesTheCodeNodeWhereItIsPopulated() {
        LiveTextManager.Companion.getInstance().initSdk(RuntimeEnvironment.getApplication());
        LiveTextConfig.Companion.setConfig(new LiveTextConfig());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AccessibilitySelectTextView view = new AccessibilitySelectTextView(activity);
        activity.setContentView(view);
        view.setRectF(new RectF(0, 0, 200, 100));
        String[] words = {"Call", " ", "12345", " ", "or", " ", "see", " ", "example"};
        OfflineOcrResultLineBean line = new OfflineOcrResultLineBean();
        line.setStr(String.join("", words));
        for (int i = 0; i < words.length; i++) {
            float l = i * 0.1f, r = l + 0.1f;
            line.getWordsBoxes().add(new float[]{l, 0.1f, r, 0.1f, r, 0.2f, l, 0.2f});
            line.getWordsContentList().add(words[i]);
        }
        line.getNerBean().add(new OfflineOcrResultLineBean.OfflineOcrNERResultBean("12345", "phoneNumLiveText", 5, 10, false));
        // the link was read as "example.com", but the words of the line end at "example"
        line.getNerBean().add(new OfflineOcrResultLineBean.OfflineOcrNERResultBean("example.com", "linkNumLiveText", 18, 29, false));
        OfflineOcrResultWrapBean result = new OfflineOcrResultWrapBean();
        result.getLineBean().add(line);
        view.setData(result);
        view.setData(Collections.singletonList(new CodeLiveTextResult(Constants.LIVETEXT_CODE_LABEL.QR_CODE,
                new float[]{0.5f, 0.5f, 0.7f, 0.5f, 0.7f, 0.7f, 0.5f, 0.7f}, "https://example.com", "{}", "1")));

        view.addDelegate();

        // the view offers its bound, then the line, its phone number and the code as nodes 1 to 3
        AccessibilityNodeProvider nodes = view.getAccessibilityNodeProvider();
        // View.NO_ID requests the host node, which must still report four children with the
        // overrunning link present, and id 3 below must still be the code.
        assertEquals(4, nodes.createAccessibilityNodeInfo(View.NO_ID).getChildCount());
        assertEquals("QR code on the screen", nodes.createAccessibilityNodeInfo(3).getContentDescription().toString());
    }
}
