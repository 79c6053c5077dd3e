/*
 * Runs PushTask with PushHelpr.GCMTOKENTAG and checks, through the log lines tagged GCMToken, what
 * reaches the application's listener with an empty extra and with a non-empty one.
 */
package com.brinedor.googlepush;

import static org.junit.Assert.assertEquals;

import com.brinedor.push.PushHelpr;
import com.brinedor.solitaire.GameTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class PushTaskTest extends GameTestBase {

    /**
     * Joins every message logged so far under the GCMToken tag, with ';' after each, so a whole
     * test's log reads as one string.
     */
    private static String tokenLogs() {
        StringBuilder logs = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GCMToken")) {
            logs.append(item.msg).append(';');
        }
        return logs.toString();
    }

    @Test
    public void pushEventsReachTheApplicationListenerWithOrWithoutExtra() {
        new PushTask(new d(PushHelpr.GCMTOKENTAG, "")).run();
        assertEquals("token1:GCMToken;", tokenLogs());

        // The logs are not cleared between the two runs, so the second check expects the first
        // run's entry followed by the new ones.
        new PushTask(new d(PushHelpr.GCMTOKENTAG, "extra")).run();
        assertEquals("token1:GCMToken;token3:extra:;", tokenLogs());
    }
}
