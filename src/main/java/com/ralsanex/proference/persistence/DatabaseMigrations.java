/*
 * Rewrites stored rows in the "object" and "prop" tables so that data saved under older class
 * names still loads. migrate renames two stored class names, gives each PluggedInCondition that
 * has no property a default one, and then removes ScreenLock properties before the ScreenLock
 * objects. Every step runs against the same open database. The counts returned by update and
 * delete are only logged.
 */
package com.ralsanex.proference.persistence;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.condition.PluggedInCondition;
import com.ralsanex.proference.state.PowerSource;

public final class DatabaseMigrations {

	public static void migrate(final SQLiteDatabase db) {

		// Fix the change of class SyncControl from com.ralsanex.proference.setting to
		// com.ralsanex.proference.setting.sync
		final ContentValues values = new ContentValues();
		values.put("class", "com.ralsanex.proference.setting.sync.SyncControl");
		// update returns the number of rows it changed, and zero only means that no row used the
		// old name, so running the migration a second time does no harm.
		final int updated = db.update("object", values, "class=?", new String[] { "com.ralsanex.proference.setting.SyncControl" });
		ProferenceLog.warn("Fixing SyncControl package change, updated " + updated + " rows");

		// Fix the change of class Vibrate to RingerMode
		final ContentValues values2 = new ContentValues();
		values2.put("class","com.ralsanex.proference.setting.RingerMode");
		final int updated2 = db.update("object", values2, "class=?", new String[] {"com.ralsanex.proference.setting.Vibrate" });
		ProferenceLog.warn("Fixing Vibrate->RingerMode change, updated " + updated2 + " rows");

		// for each PluggedInCondition, check it has at least one property
		addMissingConditionProperties(db);

		// ScreenLock has been removed: delete its properties, then its objects
		final int deleted = db.delete("prop", "foreignKey IN (SELECT id FROM object WHERE class=?)", new String[] { "com.ralsanex.proference.setting.ScreenLock" });
    	// ScreenLock objects that have no properties are deleted as well.
    	if(deleted > 0) {
			ProferenceLog.info("Deleted " + deleted + " ScreenLock properties - now deleting their Objects");
			final int deletedObjects = db.delete("object", "class=?", new String[] { "com.ralsanex.proference.setting.ScreenLock" });
			ProferenceLog.info("Deleted : " + deletedObjects + " ScreenLocks");
    	} else {
    		// When no properties were deleted, the objects are still deleted, because a ScreenLock
    		// with no property rows never matches the subquery above.
    		ProferenceLog.info("No ScreenLock properties - deleted " + db.delete("object", "class=?", new String[] { "com.ralsanex.proference.setting.ScreenLock" }) + " ScreenLocks");
    	}
    }

	private static void addMissingConditionProperties(final SQLiteDatabase db) {
		Cursor c = null;
		try {
			// Finds PluggedInCondition objects whose id does not appear as any foreignKey in prop,
			// which means they have no property row at all.
			c = db.rawQuery("SELECT o.id FROM object o WHERE o.class=? AND o.id NOT IN (SELECT p.foreignKey FROM prop p)", new String[] {
					PluggedInCondition.class.getName() });
			while(c.moveToNext()) {
				ProferenceLog.info("Found a PluggedInCondition without a property: " + c.getInt(0));

				final ContentValues row = new ContentValues();
				row.put("key", "value");
				// The default is stored as the decimal ordinal of PowerSource.AC, so reordering
				// that enum changes what the stored value means.
				row.put("value", "" + PowerSource.AC.ordinal());
				row.put("foreignKey", c.getInt(0));

				final long rowId = db.insert("prop", null, row);
				// SQLiteDatabase.insert returns -1 on failure; the loop then stops with an
				// exception, and the finally block still closes the cursor.
				if(-1 == rowId) {
					throw new RuntimeException("could not insert");
				} else {
					ProferenceLog.info("Added default property (" + rowId + ") for PluggedInCondition " + c.getInt(0) + ": " + row);
				}
			}
		} finally {
			if (c != null) c.close();
		}
	}

}
