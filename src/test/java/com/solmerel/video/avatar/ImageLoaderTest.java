package com.solmerel.video.avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.a.a.b.f_2;
import com.a.a.b.i;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.BlockingQueue;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void aLifoQueueHandsOutTheLastTaskFirst() throws Exception {
        BlockingQueue<String> queue = new com.a.a.b.a.a.c<>();
        queue.offer("first");
        queue.offer("second");
        assertEquals("second", queue.take());
        assertEquals("first", queue.take());
    }

    @Test
    public void theLoaderTakesOneConfigurationAndRefusesNull() {
        ReflectionHelpers.setStaticField(f_2.class, "a", null);
        f_2.a().a(new i(RuntimeEnvironment.getApplication()).c());
        f_2.a().a(new i(RuntimeEnvironment.getApplication()).c());
        ShadowLog.LogItem last = ShadowLog.getLogsForTag(f_2.a_3).get(ShadowLog.getLogsForTag(f_2.a_3).size() - 1);
        assertEquals(Log.WARN, last.type);
        assertTrue(last.msg.startsWith("Already initialised"));
        try {
            f_2.a().a(null);
            throw new AssertionError("a null configuration was taken");
        } catch (IllegalArgumentException expected) {
        }
    }
}
