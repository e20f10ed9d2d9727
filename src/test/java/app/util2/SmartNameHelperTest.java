package app.util2;

import static org.junit.Assert.assertEquals;

import com.vivo.aibrief.service.AIBriefResult;
import com.vivo.translator.model.bean.RealTimeBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Naming runs one record at a time in queue order; while the brief service is not connected each
 * task ends with error 111 and the next one starts.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartNameHelperTest {

    @Test
    public void tasksRunInTurnAndEachEndsWithNotConnected() {
        SmartNameHelper.clearTasks();
        List<String> heard = new ArrayList<>();
        SmartNameHelper.setListener(new SmartNameHelper.SmartNameListener() {
            @Override
            public void onSuccess(RealTimeBean bean, AIBriefResult result) {
                heard.add(bean.getOriginText() + ":ok");
            }

            @Override
            public void onError(RealTimeBean bean, String topic, int code, String message) {
                heard.add(bean.getOriginText() + ":" + code);
            }
        });
        RealTimeBean first = new RealTimeBean();
        first.setOriginText("first");
        RealTimeBean second = new RealTimeBean();
        second.setOriginText("second");
        SmartNameHelper.SmartNameTask a = SmartNameHelper.addTask(first);
        SmartNameHelper.SmartNameTask b = SmartNameHelper.addTask(second);

        // not at the head of the queue: waits its turn
        b.start();
        assertEquals(List.of(), heard);
        assertEquals(2, SmartNameHelper.getQueueSize());

        a.start();
        assertEquals(List.of("first:111", "second:111"), heard);
        assertEquals(0, SmartNameHelper.getQueueSize());
        SmartNameHelper.removeListener();
    }
}
