package com.dormero.cleaner.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.WindowManager;

import com.dormero.cleaner.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cpuStyleBandsInTheChosenUnit() {
        assertEquals(Const.CpuTempStyle.FINE, Util.getCpuStyle(context, 44));
        assertEquals(Const.CpuTempStyle.HIGH, Util.getCpuStyle(context, 45));
        assertEquals(Const.CpuTempStyle.HIGH, Util.getCpuStyle(context, 54));
        assertEquals(Const.CpuTempStyle.OVERHEAT, Util.getCpuStyle(context, 55));

        // Fahrenheit, as the settings screen stores it: 112°F is 44°C, 113°F 45°C, 131°F 55°C.
        SettingInfo.getInstance(context).setCpuTempType(1);
        assertEquals(Const.CpuTempStyle.FINE, Util.getCpuStyle(context, 112));
        assertEquals(Const.CpuTempStyle.HIGH, Util.getCpuStyle(context, 113));
        assertEquals(Const.CpuTempStyle.OVERHEAT, Util.getCpuStyle(context, 131));
    }

    @Test
    public void sizeText() {
        assertEquals("0 B", Util.formatSize(context, 0));
        assertEquals("1023 B", Util.formatSize(context, 1023));
        assertEquals("1.5 KB", Util.formatSize(context, 1536));
        assertEquals("300 MB", Util.formatSize(context, 300L * 1024 * 1024));
        assertEquals("2.3 GB", Util.formatSize(context, 2469606195L));
    }

    @Test
    public void md5IsLowerCaseHex() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.getMD5("abc"));
        File file = File.createTempFile("md5", ".bin");
        FileOutputStream out = new FileOutputStream(file);
        out.write("abc".getBytes("UTF-8"));
        out.close();
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.getFileMD5(file.getPath()));
        file.delete();
        assertNull(MD5Util.getFileMD5(file.getPath()));
    }

    @Test
    public void downloadPathsResumeAndRenameInTheCacheFolder() {
        String url = "http://127.0.0.1/app.apk";
        String cacheDir = App.getInstance().getSdcardCacheDir();
        assertTrue(Util.getDownloadingFilePath(url).startsWith(cacheDir));
        assertTrue(Util.getDownloadedFilePath(url).startsWith(App.getInstance().getApkCacheDir()));
        assertTrue(App.getInstance().getApkCacheDir().startsWith(cacheDir));
    }

    @Test
    public void settingDefaultsAreNeverNull() {
        SettingInfo settingInfo = SettingInfo.getInstance(context);
        assertEquals("auto", settingInfo.getLanguage());
        assertNotNull(settingInfo.getNotificationBackList());
        assertNotNull(settingInfo.getCheckUpdateJson());
    }

    @Test
    public void overlayWindowTypeIsTheApplicationOverlay() {
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, Device.getWindowsType(false));
    }

    @Test
    public void shellOutputLongerThanThePipeIsReadWhileWaiting() {
        ShellUtils.CommandResult result = ShellUtils.execCommand(new String[]{"seq 1 100000"}, false, true, true);
        assertEquals(0, result.result);
        assertTrue(result.successMsg.endsWith("\n100000\n"));
    }
}
