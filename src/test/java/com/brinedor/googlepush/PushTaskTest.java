package com.brinedor.googlepush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.brinedor.solitaire.GameTestBase;
import com.brinedor.solitaire.android.GameApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class PushTaskTest extends GameTestBase {

    private static String tokenLogs() {
        StringBuilder logs = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GCMToken")) {
            logs.append(item.msg).append(';');
        }
        return logs.toString();
    }

    @Test
    public void pushEventsReachTheApplicationListenerWithOrWithoutExtra() {
        new PushTask(new d("token-1", "")).run();
        assertEquals("token1:token-1;", tokenLogs());

        // GameApplication's three-argument logFabricEvent shows nothing, so a null key makes it
        // throw there: the frame proves the call with the extra value got that far.
        try {
            new PushTask(new d(null, "extra")).run();
            fail();
        } catch (NullPointerException e) {
            assertEquals(GameApplication.class.getName(), e.getStackTrace()[0].getClassName());
            assertEquals("logFabricEvent", e.getStackTrace()[0].getMethodName());
        }
        assertEquals("token1:token-1;", tokenLogs());
    }
}
