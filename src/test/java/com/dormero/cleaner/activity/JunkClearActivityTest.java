package com.dormero.cleaner.activity;

import static com.galviza.yogroup.yoads.YoAdTestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ApplicationPackageManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dormero.cleaner.adapter.JunkListAdapter;
import com.dormero.cleaner.bean.JunkApkInfo;
import com.dormero.cleaner.bean.JunkCacheInfo;
import com.dormero.cleaner.bean.JunkChildInfo;
import com.dormero.cleaner.bean.JunkGroupInfo;
import com.dormero.cleaner.bean.JunkPathInfo;
import com.dormero.cleaner.datacenter.DataCenter;
import com.dormero.cleaner.datacenter.IDataObserver;
import com.dormero.cleaner.db.AssetsDatabaseManager;
import com.dormero.cleaner.db.DbProvider;
import com.dormero.cleaner.manager.AdManager;
import com.dormero.cleaner.manager.JunkManager;
import com.dormero.cleaner.util.Util;
import com.dormero.cleaner.manager.BoosterManagerTest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import cool.mob.clear.R;
import stubserver.JunkLibraryServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = JunkClearActivityTest.FreeStorageShadow.class)
public class JunkClearActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<long[]> events = new CopyOnWriteArrayList<long[]>();
    private final IDataObserver recorder = new IDataObserver() {
        @Override
        public void OnDataChange(int type, long val, Object info) {
            if (info instanceof Object[]) {
                lastGroups = (Object[]) info;
            }
            events.add(new long[]{type, val, info instanceof Integer ? (Integer) info : -1});
        }
    };
    private volatile Object[] lastGroups;
    private HttpServer server;
    private File ext;

    @Before
    public void setUp() throws Exception {
        BoosterManagerTest.reset(JunkManager.class, "manager");
        BoosterManagerTest.reset(AssetsDatabaseManager.class, "mInstance");
        BoosterManagerTest.resetDatabase();
        ext = tmp.newFolder("Storage");
        ShadowEnvironment.setExternalStorageDirectory(ext.toPath());
        Robolectric.setupContentProvider(DbProvider.class, "cool.mob.clear.database");
        Robolectric.setupContentProvider(MediaFiles.class, "media");
        server = JunkLibraryServer.start(0);
        System.setProperty("cleaner.junk.url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/kgservice/junk-library/getInfo");
        DataCenter.RegisterObserver(recorder);
    }

    @After
    public void tearDown() {
        DataCenter.unRegisterObserver(recorder);
        System.clearProperty("cleaner.junk.url");
        server.stop(0);
    }

    @Test
    public void scanListsPlantedCacheAdAndApkJunk() throws Exception {
        install("com.facebook.katana");
        install("com.whatsapp");
        File facebook = plant("com.facebook.katana/fb_temp", 3000);
        File whatsapp = plant("WhatsApp/.Shared", 5000);
        File vungle = plant("vungle_cache", 700);
        File apk = plantApk("Download/old.apk");

        ActivityController<JunkClearActivity> controller = Robolectric.buildActivity(JunkClearActivity.class).setup();
        JunkListAdapter adapter = waitForScan(controller.get());

        assertEquals(3000, pathOf(adapter.getGroup(0), "com.facebook.katana", facebook).size);
        assertEquals(5000, pathOf(adapter.getGroup(0), "com.whatsapp", whatsapp).size);
        assertEquals("Vungle ad cache", childWith(adapter.getGroup(1), vungle).title);
        JunkApkInfo apkInfo = (JunkApkInfo) adapter.getGroup(2).mList.get(0);
        assertEquals(apk.getPath(), apkInfo.realPath);
        long selected = adapter.getGroup(0).selectedSize + adapter.getGroup(1).selectedSize + adapter.getGroup(2).selectedSize;
        assertEquals(3000 + 5000 + 700 + apk.length(), selected);
        assertEquals(context.getString(R.string.junk_selected, Util.formatSize(context, selected)),
                ((TextView) controller.get().findViewById(R.id.junk_size)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void cleanDeletesSelectedFoldersAndReportsTheirSize() throws Exception {
        install("com.facebook.katana");
        install("com.whatsapp");
        File facebook = plant("com.facebook.katana/fb_temp", 3000);
        File whatsapp = plant("WhatsApp/.Shared", 5000);
        File vungle = plant("vungle_cache", 700);
        File thumbnail = new File(plant("DCIM/.thumbnails", 100), "f0");
        File apk = plantApk("Download/old.apk");

        ActivityController<JunkClearActivity> controller = Robolectric.buildActivity(JunkClearActivity.class).setup();
        JunkClearActivity activity = controller.get();
        JunkListAdapter adapter = waitForScan(activity);
        // The user unticks the WhatsApp row.
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.junk_list);
        list.expandGroup(0);
        int child = adapter.getGroup(0).mList.indexOf(childWith(adapter.getGroup(0), whatsapp));
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, child)), 0);
        assertFalse(childWith(adapter.getGroup(0), whatsapp).selected);

        activity.findViewById(R.id.junk_clean).performClick();
        long freed = 3000 + 700 + 100 + apk.length();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return eventOf(16) != null;
            }
        });
        assertEquals(freed, eventOf(16)[1]);
        assertEquals(4, eventOf(16)[2]);
        assertEquals(context.getString(R.string.junk_cleaned, Util.formatSize(context, freed), 4),
                ((TextView) activity.findViewById(R.id.junk_size)).getText().toString());
        assertFalse(facebook.exists());
        assertEquals(0, facebook.getParentFile().list().length);
        assertFalse(vungle.exists());
        assertFalse(thumbnail.exists());
        assertFalse(apk.exists());
        assertTrue(new File(whatsapp, "f0").exists());
        // The result-page ad area is handed the waterfall's layout.
        assertSame(AdManager.getInstance().getAdLayout(),
                ((ViewGroup) activity.findViewById(R.id.junk_result_ad)).getChildAt(0));
        controller.pause().stop().destroy();
    }

    @Test
    public void cloudRulesFetchedFromTheLibraryServerAreUsedByTheNextScan() throws Exception {
        install("com.spotify.music");
        ActivityController<JunkClearActivity> first = Robolectric.buildActivity(JunkClearActivity.class).setup();
        waitForScan(first.get());
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                Field task = JunkManager.class.getDeclaredField("mCloudCacheTask");
                task.setAccessible(true);
                return ((AsyncTask<?, ?, ?>) task.get(JunkManager.getInstance())).getStatus() == AsyncTask.Status.FINISHED;
            }
        });
        first.pause().stop().destroy();

        File spotify = plant("Android/data/com.spotify.music/files/spotifycache", 4096);
        ActivityController<JunkClearActivity> next = Robolectric.buildActivity(JunkClearActivity.class).setup();
        JunkListAdapter adapter = waitForScan(next.get());
        assertEquals(4096, pathOf(adapter.getGroup(0), "com.spotify.music", spotify).size);
        next.pause().stop().destroy();
    }

    /**
     * A package reported twice, ad rules each with an English title, a WeChat folder under a
     * mixed-case storage path, and a thumbnail folder that is a plain file.
     */
    @Test
    public void scanRulesAndSlips() throws Exception {
        install("com.tencent.mm");
        PackageStats twin = null;
        for (String name : new String[]{"com.example.one", "com.example.two"}) {
            twin = new PackageStats(name);
            twin.cacheSize = 2048;
            shadowOf(context.getPackageManager()).addPackage(packageInfo(name), twin);
        }
        twin.packageName = "com.example.one";
        File adcache = plant("adcache", 300);
        File vungle = plant("vungle_cache", 700);
        plant("tencent/MicroMsg/xlog", 900);
        File thumbnails = new File(ext, "DCIM/.thumbnails");
        thumbnails.getParentFile().mkdirs();
        thumbnails.createNewFile();

        JunkManager.getInstance().LoadListFromSystem(context, true);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return eventOf(25) != null;
            }
        });
        JunkGroupInfo cache = (JunkGroupInfo) lastGroups[1];
        JunkGroupInfo ad = (JunkGroupInfo) lastGroups[2];
        JunkCacheInfo system = (JunkCacheInfo) cache.mList.get(0);
        assertEquals(2048, system.size);
        assertEquals(1, cache.mList.size());
        assertEquals(2, ad.mList.size());
        assertEquals("Ad cache", childWith(ad, adcache).title);
        assertEquals("Vungle ad cache", childWith(ad, vungle).title);
        int progressEvents = 0;
        for (long[] e : events) {
            progressEvents += e[0] == 32 ? 1 : 0;
        }
        // One for each of the 8 system folders, one for the package's cache.
        assertEquals(9, progressEvents);
    }

    @Test
    public void aLoadOfTheRecordsCancelledByTheNextLetsALaterOneLoad() throws Exception {
        plant("vungle_cache", 700);
        ActivityController<JunkClearActivity> controller = Robolectric.buildActivity(JunkClearActivity.class).setup();
        JunkClearActivity activity = controller.get();
        JunkListAdapter adapter = waitForScan(activity);
        final List<Integer> results = new CopyOnWriteArrayList<Integer>();
        JunkManager.onLoadFromSelfDbActionListener listener = new JunkManager.onLoadFromSelfDbActionListener() {
            public void onProgressUpdate() {
            }

            public void onCompleted(Integer result) {
                results.add(result);
            }
        };
        JunkManager.getInstance().LoadListFromSelfDb(activity, adapter, listener);
        Field task = JunkManager.class.getDeclaredField("mLoadListFromSelfDb");
        task.setAccessible(true);
        final AsyncTask<?, ?, ?> cancelled = (AsyncTask<?, ?, ?>) task.get(JunkManager.getInstance());
        JunkManager.getInstance().LoadListFromSelfDb(activity, adapter, listener);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return cancelled.getStatus() == AsyncTask.Status.FINISHED;
            }
        });

        JunkManager.getInstance().LoadListFromSelfDb(activity, adapter, listener);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return results.size() == 2;
            }
        });
        assertTrue(results.get(1) > 0);
        controller.pause().stop().destroy();
    }

    private long[] eventOf(int type) {
        for (long[] e : events) {
            if (e[0] == type) {
                return e;
            }
        }
        return null;
    }

    private JunkListAdapter waitForScan(JunkClearActivity activity) throws Exception {
        final android.view.View clean = activity.findViewById(R.id.junk_clean);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return clean.isEnabled();
            }
        });
        return (JunkListAdapter) ((ExpandableListView) activity.findViewById(R.id.junk_list)).getExpandableListAdapter();
    }

    private static JunkChildInfo childWith(JunkGroupInfo group, File folder) {
        for (JunkChildInfo child : group.mList) {
            for (JunkPathInfo path : child.junkList) {
                if (folder.getPath().equals(path.realPath)) {
                    return child;
                }
            }
        }
        return null;
    }

    private static JunkPathInfo pathOf(JunkGroupInfo cache, String pkg, File folder) {
        JunkChildInfo child = childWith(cache, folder);
        assertEquals(pkg, ((JunkCacheInfo) child).pkg);
        for (JunkPathInfo path : child.junkList) {
            if (folder.getPath().equals(path.realPath)) {
                return path;
            }
        }
        return null;
    }

    private PackageInfo packageInfo(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.name = name;
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        return info;
    }

    private void install(String name) {
        shadowOf(context.getPackageManager()).installPackage(packageInfo(name));
    }

    /** A folder holding one file of the given size, listed by the media store. */
    private File plant(String dir, int bytes) throws Exception {
        File folder = new File(ext, dir);
        folder.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(folder, "f0"));
        out.write(new byte[bytes]);
        out.close();
        addMediaRow(folder, 12289);
        return folder;
    }

    /** An APK file (the app's own resource package) listed by the media store. */
    private File plantApk(String path) throws Exception {
        File apk = new File(ext, path);
        apk.getParentFile().mkdirs();
        Files.copy(new File("target/resources.ap_").toPath(), apk.toPath());
        addMediaRow(apk, 0);
        return apk;
    }

    private void addMediaRow(File file, int format) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Files.FileColumns.DATA, file.getPath());
        values.put(MediaStore.Files.FileColumns.TITLE, file.getName());
        values.put(MediaStore.Files.FileColumns.FORMAT, format);
        values.put(MediaStore.Files.FileColumns.DATE_MODIFIED, System.currentTimeMillis());
        context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
    }

    /** The host's media store: a files table whose rows the test chooses. */
    public static class MediaFiles extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("create table files (_data text, title text, format integer, date_modified integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query("files", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            db.insert("files", null, values);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The host's cache trim: reports done at once. */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class FreeStorageShadow extends ShadowApplicationPackageManager {
        @Implementation
        protected void freeStorageAndNotify(long freeStorageSize, IPackageDataObserver observer) {
            try {
                observer.onRemoveCompleted(null, true);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
