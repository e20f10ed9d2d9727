/*
 * Registers one agent message receiver on GPTKit. It sends that receiver one message through the
 * bound GptKitService's Messenger and two intents through GptAgentBroadReceiver, one of them
 * addressed to another package. Each delivery is recorded as eventId:msg, so the final list checks
 * event ids, payloads and order in one assertion.
 */
package com.vivo.ai.gpt.kit.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.vivo.ai.gpt.kit.core.receiver.GptAgentBroadReceiver;
import com.vivo.ai.gpt.kit.core.service.GptKitService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The GPT agent's messages reach the kit's registered receiver: through the bound service as event 1,
 * through the connection broadcast addressed to this app as event 2; a broadcast for another app is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class AgentMessagesTest {

    @Test
    public void agentMessagesReachTheRegisteredReceiver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> heard = new ArrayList<>();
        GPTKit.INSTANCE.registerAgentMsgReceiver((eventId, bundle) -> heard.add(eventId + ":" + bundle.getString("msg")));

        // The service's binder is wrapped in a Messenger, and the send is processed once the main
        // looper is idled. That puts the bound message ahead of both broadcasts.
        Messenger service = new Messenger(Robolectric.setupService(GptKitService.class).onBind(null));
        Message message = Message.obtain();
        Bundle data = new Bundle();
        data.putString("msg", "bound");
        message.setData(data);
        service.send(message);
        shadowOf(Looper.getMainLooper()).idle();

        Bundle extra = new Bundle();
        extra.putString("msg", "broadcast");
        Intent intent = new Intent(GptAgentBroadReceiver.ACTION).putExtra(GptAgentBroadReceiver.BUNDLE_DATA, extra);
        // Both broadcasts are copies of one intent that differ only in their package. Only the
        // copy set to this app's package name is expected to reach the receiver.
        new GptAgentBroadReceiver().onReceive(app, new Intent(intent).setPackage("other.app"));
        new GptAgentBroadReceiver().onReceive(app, new Intent(intent).setPackage(app.getPackageName()));

        assertEquals(List.of("1:bound", "2:broadcast"), heard);
    }
}
