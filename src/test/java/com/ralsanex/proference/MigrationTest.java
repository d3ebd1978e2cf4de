/*
 * Builds a database by hand as version 1 left it, raises the package versionCode to 2, and lets
 * the app's store open and upgrade it. It then reads the result twice: through findAll for the
 * rule and its conditions, and through raw SQL for the top-level class names, the property count
 * and the schema version. The object and prop helpers insert single rows, and a null parent marks
 * a top-level object.
 */
package com.ralsanex.proference;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralsanex.proference.condition.PluggedInCondition;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.state.PowerSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 11 (storage): the database of an older version is upgraded when the updated app opens it
 * (DatabaseHelper.onUpgrade → DatabaseMigrations).
 */
@RunWith(RobolectricTestRunner.class)
public class MigrationTest {

    @Test
    public void updatedAppMigratesTheOldDatabase() {
        Application app = TestSupport.app();
        // The store is flushed first, so no open store holds the database while it is deleted and
        // rebuilt.
        ProferenceApplication.flushStore();
        app.deleteDatabase("Proference");

        // the database as version 1 left it
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("Proference"), null);
        // Objects have a class name and an optional parent; props are key/value rows owned by an
        // object, and deleting an object cascades to its props and children.
        old.execSQL("CREATE TABLE object (id INTEGER PRIMARY KEY ASC, class TEXT NOT NULL, foreignKey INTEGER, FOREIGN KEY (foreignKey) REFERENCES object(id) ON DELETE CASCADE)");
        old.execSQL("CREATE TABLE prop (id INTEGER PRIMARY KEY ASC, key TEXT NOT NULL, value TEXT NOT NULL, foreignKey INTEGER NOT NULL, FOREIGN KEY (foreignKey) REFERENCES object(id) ON DELETE CASCADE)");
        // One rule with its four props.
        long rule = object(old, Rule.class.getName(), null);
        prop(old, rule, "name", "Charging");
        prop(old, rule, "priority", "1");
        prop(old, rule, "delay", "0");
        prop(old, rule, "override", "" + com.ralsanex.proference.rule.RuleOverride.AUTO.ordinal());
        // This condition has no value prop; after the upgrade it reads AC.
        object(old, PluggedInCondition.class.getName(), rule);
        prop(old, object(old, PluggedInCondition.class.getName(), rule), "value", "" + PowerSource.USB.ordinal());
        // Three top-level settings: after the upgrade SyncControl sits under setting.sync, Vibrate
        // has become RingerMode, and ScreenLock is gone together with its prop.
        object(old, "com.ralsanex.proference.setting.SyncControl", null);
        object(old, "com.ralsanex.proference.setting.Vibrate", null);
        prop(old, object(old, "com.ralsanex.proference.setting.ScreenLock", null), "value", "true");
        // A user version of 1 marks this as the old schema.
        old.setVersion(1);
        old.close();

        // the update raises the version code; the app's store opens the database
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        // The first getStore after the flush opens the database, which runs the upgrade.
        List rules = ProferenceApplication.getStore().findAll(Rule.class);

        assertEquals(1, rules.size());
        List conditions = ((Rule) rules.get(0)).getConditions();
        assertEquals(2, conditions.size());
        // Conditions come back in insertion order, so the one that was filled in with AC comes
        // first.
        assertEquals(PowerSource.AC, ((PluggedInCondition) conditions.get(0)).getPlugType());
        assertEquals(PowerSource.USB, ((PluggedInCondition) conditions.get(1)).getPlugType());

        // The store is flushed so the file can be opened read-only here.
        ProferenceApplication.flushStore();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("Proference").getPath(), null,
            SQLiteDatabase.OPEN_READONLY);
        assertEquals(2, db.getVersion());
        List<String> classes = new ArrayList<String>();
        // Only top-level rows, in id order, so the renamed classes keep their places.
        Cursor c = db.rawQuery("SELECT class FROM object WHERE foreignKey IS NULL ORDER BY id", null);
        while (c.moveToNext()) {
            classes.add(c.getString(0));
        }
        c.close();
        assertEquals("[" + Rule.class.getName() + ", com.ralsanex.proference.setting.sync.SyncControl, "
            + "com.ralsanex.proference.setting.RingerMode]", classes.toString());
        // the rule's 4, the kept USB value and the added AC value; the ScreenLock's went with it
        Cursor props = db.rawQuery("SELECT COUNT(*) FROM prop", null);
        props.moveToFirst();
        // 4 rule props, the USB value and the added AC value make 6.
        assertEquals(6, props.getInt(0));
        props.close();
        db.close();
        ProferenceApplication.getStore(); // the app holds a store again when the host ends it
    }

    private static long object(SQLiteDatabase db, String className, Long parent) {
        ContentValues row = new ContentValues();
        row.put("class", className);
        // A null parent is stored as SQL NULL, which makes the object top-level.
        row.put("foreignKey", parent);
        // insert returns the new row id, which callers use as the parent or owner of later rows.
        return db.insert("object", null, row);
    }

    private static void prop(SQLiteDatabase db, long owner, String key, String value) {
        ContentValues row = new ContentValues();
        row.put("key", key);
        row.put("value", value);
        row.put("foreignKey", owner);
        db.insert("prop", null, row);
    }
}
