package com.vivo.translator.view.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import com.vivo.translator.R;
import com.vivo.translator.common.databean.DetectBean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void theDetailPageComesBackAsResult211AndADeepLinkSetsTheLanguages() {
        Intent deepLink = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("pass_source", "client").putExtra("v_from_language", "en")
                .putExtra("v_to_language", (String) null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, deepLink).setup();
        MainActivity main = controller.get();
        assertEquals("en", ((TextView) main.findViewById(R.id.main_from_language)).getText().toString());
        assertEquals("", ((TextView) main.findViewById(R.id.main_to_language)).getText().toString());

        Bundle page = new Bundle();
        page.putString("FromLanCode", "zh");
        page.putString("TolanCode", "en");
        page.putString("OriginText", "你好");
        page.putSerializable("DetectBean", new DetectBean("zh", "zh", "en"));
        page.putInt("PageState", 1);
        main.onActivityResult(MainActivity.REQUEST_DETAIL, MainActivity.RESULT_DETAIL, new Intent().putExtras(page));
        assertEquals("你好", ((TextView) main.findViewById(R.id.main_input)).getText().toString());
        assertEquals("zh", ((TextView) main.findViewById(R.id.main_from_language)).getText().toString());
        assertEquals("zh", main.detectBean.getDetectLanCode());
        controller.pause().stop().destroy();
    }
}
