package com.dormero.cleaner.process;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProcessManagerTest {

    private static ActivityManager.RunningServiceInfo service(String process, int pid) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.process = process;
        info.pid = pid;
        return info;
    }

    @Test
    public void listsEachRunningProcessOnceInAMutableList() {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo("cool.mob.clear", 100, null);
        shadowOf(am).setProcesses(Arrays.asList(own));
        shadowOf(am).setServices(Arrays.asList(
                service("com.example.music:remote", 200),
                service("cool.mob.clear", 100),
                service("com.example.stopped", 0)));

        List<AndroidAppProcess> processes = ProcessManager.getRunningAppProcessesForAndroid24(am);
        assertEquals(2, processes.size());
        assertEquals(100, processes.get(0).pid);
        assertEquals("com.example.music:remote", processes.get(1).name);
        assertEquals("com.example.music", processes.get(1).getPackageName());
        processes.remove(0);

        shadowOf(am).setProcesses(Arrays.<ActivityManager.RunningAppProcessInfo>asList());
        shadowOf(am).setServices(Arrays.<ActivityManager.RunningServiceInfo>asList());
        List<AndroidAppProcess> none = ProcessManager.getRunningAppProcesses();
        assertEquals(0, none.size());
        none.add(processes.get(0));
    }
}
