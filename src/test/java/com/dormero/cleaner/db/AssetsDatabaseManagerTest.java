package com.dormero.cleaner.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.dormero.cleaner.manager.BoosterManagerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AssetsDatabaseManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void newManager() throws Exception {
        BoosterManagerTest.reset(AssetsDatabaseManager.class, "mInstance");
    }

    @Test
    public void keepsTheCopyAndOneOpenHandle() {
        context.getDatabasePath("rules.db").getParentFile().mkdirs();
        SQLiteDatabase copy = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("rules.db"), null);
        copy.execSQL("create table rule (path text)");
        copy.execSQL("insert into rule values ('cache')");
        copy.close();

        AssetsDatabaseManager mg = AssetsDatabaseManager.getInstance(context);
        SQLiteDatabase db = mg.getDatabase("rules.db");
        assertSame(db, AssetsDatabaseManager.getInstance(context).getDatabase("rules.db"));
        Cursor c = db.rawQuery("select path from rule", null);
        c.moveToFirst();
        assertEquals("cache", c.getString(0));
        c.close();

        assertNull(mg.getDatabase("missing.db"));
        assertFalse(context.getDatabasePath("missing.db").exists());
    }

    @Test
    public void analyticsTableTakesARow() {
        Uri uri = Uri.parse("content://cool.mob.clear.database/analytics");
        ContentValues values = new ContentValues();
        values.put("data", "open");
        context.getContentResolver().insert(uri, values);
        Cursor c = context.getContentResolver().query(uri, null, null, null, null);
        assertEquals(1, c.getCount());
        c.close();
    }
}
