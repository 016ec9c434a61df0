/*
 * Starts the GPSUtils singleton on Robolectric's application and expects its callback to report
 * status 12, a non-empty message and no location. The loop alternates a short sleep with advancing
 * the main looper's clock, for at most 100 rounds, and stops once a report exists. compareAndSet
 * keeps only the first report if the callback fires again. stop and destroy run in finally so the
 * singleton is left idle for other tests.
 */
package com.lanmerel.xiyue.utils.gps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class GPSUtilsTest {

    @Test
    public void startReportsTheSdkErrorWithoutALocation() throws Exception {
        AtomicReference<Object[]> report = new AtomicReference<>();
        GPSUtils.instance().start(RuntimeEnvironment.getApplication(),
                (statusCode, errMsg, locationInfo) -> report.compareAndSet(null, new Object[]{statusCode, errMsg, locationInfo}));
        try {
            for (int i = 0; i < 100 && report.get() == null; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            assertEquals(12, report.get()[0]);
            assertFalse(((String) report.get()[1]).isEmpty());
            assertNull(report.get()[2]);
        } finally {
            GPSUtils.instance().stop();
            GPSUtils.instance().destroy();
        }
    }
}
