/*
 * Installs a package under the agent's package name and routes a bind for the task service action
 * to AgentTaskService's binder, then builds a TaskClient on top. initVector and queryVector are
 * called one after the other before the main looper runs. Once the looper is idled, each callback
 * must have received its own code.
 */
package com.vivo.ai.gpt.kit.vector;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.vivo.ai.gpt.kit.core.KitContext;
import com.vivo.ai.gpt.kit.vector.bean.VectorQuery;
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient;
import com.vivo.ai.gptagent.taskmanager.client.TaskClient;
import com.vivo.ai.gptagent.taskmanager.standin.AgentTaskService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The vector calls go to the GPT agent's task service (its stand-in answers the "Vector" module with code 404).
 */
@RunWith(RobolectricTestRunner.class)
public class VectorRequestsTest {

    @Test
    public void initAndQuerySentBeforeTheAgentConnectsEachGetTheirOwnAnswer() {
        Application app = RuntimeEnvironment.getApplication();
        KitContext.INSTANCE.setApp(app);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.vivo.ai.gptagent";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // The installed package and the bind intent share one package name, so a bind by that
        // action and package reaches the service's binder.
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(TaskClient.ACTION_TASK_SERVICE).setPackage(info.packageName),
                new ComponentName(info.packageName, AgentTaskService.class.getName()),
                Robolectric.setupService(AgentTaskService.class).onBind(null));
        ITaskClient client = new TaskClient.Builder().with(app).appId("YOUR_APP_ID").build();
        VectorImpl vector = new VectorImpl();
        // An empty params map and a null third argument are all these two calls get.
        vector.init(new HashMap<>(), client, null);
        List<String> answers = new ArrayList<>();

        vector.initVector((code, result) -> answers.add("init " + code));
        VectorQuery query = new VectorQuery();
        query.setQuery("weather tomorrow");
        vector.queryVector(query, (code, result) -> answers.add("query " + code));
        shadowOf(Looper.getMainLooper()).idle();

        // Checking order and codes together shows that the init callback ran first with its own
        // code and the query with another, and that one answer did not reach both.
        assertEquals(List.of("init -1", "query 404"), answers);
    }
}
