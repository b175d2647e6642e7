package com.dormero.cleaner.process;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowOs;
import org.robolectric.shadows.ShadowSystemClock;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ProcessUtilTest {

    @Test
    public void usageTimeIsHowLongTheProcessHasRun() throws Exception {
        // This JVM's own /proc entry: its start (field 22, in ticks of 100 Hz) read here, and the
        // clock set to 7 s after it.
        ShadowOs.setSysconfValue(6, 100);
        String stat = new String(Files.readAllBytes(Paths.get("/proc/self/stat")));
        long startMillis = Long.parseLong(stat.substring(stat.lastIndexOf(')') + 2).split(" ")[19]) * 10;
        ShadowSystemClock.advanceBy(Duration.ofMillis(startMillis + 7000 - SystemClock.elapsedRealtime()));

        assertEquals(7000, ProcessUtil.getUsageTime((int) ProcessHandle.current().pid()));
    }
}
