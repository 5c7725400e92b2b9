package com.lannefen.xyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannefen.xyh.host.Host;
import com.lannefen.xyh.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

@RunWith(HostRunner.class)
public class StartTest {

    @Test
    public void startRunsTheHooksAndCrashReportingStartsForTheApp() throws Exception {
        String out = Host.page("Velrotor-Bugly.missing()");
        assertTrue(out, out.startsWith("page opened"));
        assertTrue(out, out.contains("Velrotor-Bugly.missing !! no such method"));
        assertEquals("crash reporting started for com.lannefen.xyh",
                ShadowLog.getLogsForTag("CrashReport").get(0).msg);
    }

    @Test
    public void weChatPayAnswersNotPaidAndCloses() throws Exception {
        String out = Host.page("open com.lannefen.xyh.wxapi.WXPayEntryActivity");
        assertTrue(out, out.contains("screen com.lannefen.xyh.wxapi.WXPayEntryActivity closed\n"
                + "screen com.lannefen.xyh.wxapi.WXPayEntryActivity result 0: {\"errCode\":-2,\"errStr\":\"not paid\"}"));
    }

    @Test
    public void weChatCallbackCloses() throws Exception {
        String out = Host.page("open com.lannefen.xyh.wxapi.WXEntryActivity");
        assertTrue(out, out.contains("screen com.lannefen.xyh.wxapi.WXEntryActivity\n"
                + "screen com.lannefen.xyh.wxapi.WXEntryActivity closed\n"));
    }
}
