package com.dormero.cleaner.process;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowOs;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ProcessUtilTest {

    @Test
    public void usageTimeIsHowLongTheProcessHasRun() throws Exception {
        // This JVM's own /proc entry, with the clock at the machine's uptime.
        ShadowOs.setSysconfValue(6, 100);
        String uptime = new String(Files.readAllBytes(Paths.get("/proc/uptime"))).split(" ")[0];
        ShadowSystemClock.advanceBy(Duration.ofMillis((long) (Double.parseDouble(uptime) * 1000) - SystemClock.elapsedRealtime()));

        long running = ProcessUtil.getUsageTime((int) ProcessHandle.current().pid());
        long jvmUptime = ManagementFactory.getRuntimeMXBean().getUptime();
        assertTrue(running + " of " + jvmUptime, running >= 0 && running <= jvmUptime + 5000);
    }
}
