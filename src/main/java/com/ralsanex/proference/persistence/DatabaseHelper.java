/*
 * Opens the SQLite database "Proference" at the version it is given, and on first creation builds
 * two tables. Object rows may point to a parent object through foreignKey, and prop rows hold
 * key/value text tied to an object. Deleting an object removes its child objects and props:
 * foreign key cascades do this on later platforms, and triggers do it on API level 7. Once the
 * schema exists, the store inserts example data through the same handle. An upgrade runs the
 * migrations and then records the new version.
 */
package com.ralsanex.proference.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.ralsanex.proference.ProferenceLog;

/**
 * Database helper.
 */

public final class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Store that onCreate calls to seed example rows.
	 */
	final SqliteStore store;

	public DatabaseHelper(SqliteStore store, Context context, int version) {
		super(context, "Proference", null, version);
		this.store = store;
	}

	@Override public final void onCreate(SQLiteDatabase db) {

		// Object rows form a tree: foreignKey is null for a root and holds the parent's id
		// otherwise, so deleting a parent cascades to its descendants.
		ProferenceLog.info("Creating Object table: CREATE TABLE object (id INTEGER PRIMARY KEY ASC, class TEXT NOT NULL, foreignKey INTEGER, FOREIGN KEY (foreignKey) REFERENCES object(id) ON DELETE CASCADE)"); db.execSQL("CREATE TABLE object (id INTEGER PRIMARY KEY ASC, class TEXT NOT NULL, foreignKey INTEGER, FOREIGN KEY (foreignKey) REFERENCES object(id) ON DELETE CASCADE)");
		ProferenceLog.info("Creating Prop table: CREATE TABLE prop (id INTEGER PRIMARY KEY ASC, key TEXT NOT NULL, value TEXT NOT NULL, foreignKey INTEGER NOT NULL, FOREIGN KEY (foreignKey) REFERENCES object(id) ON DELETE CASCADE)"); db.execSQL("CREATE TABLE prop (id INTEGER PRIMARY KEY ASC, key TEXT NOT NULL, value TEXT NOT NULL, foreignKey INTEGER NOT NULL, FOREIGN KEY (foreignKey) REFERENCES object(id) ON DELETE CASCADE)");
		// Index for looking up objects by their class name.
		ProferenceLog.info("Creating index on CLASS column of object: CREATE INDEX classIdx ON object(class)"); db.execSQL("CREATE INDEX classIdx ON object(class)");

		// On SDK 7 foreign key cascades are emulated with triggers
		if ( Build.VERSION.SDK_INT == Build.VERSION_CODES.ECLAIR_MR1 ) {
			// Fires for each object row being deleted and removes the rows whose foreignKey points
			// at it, before the parent row goes.
			db.execSQL("CREATE TRIGGER delete_child_objects_on_object_delete BEFORE DELETE ON object FOR EACH ROW BEGIN   DELETE FROM object WHERE object.foreignKey=OLD.id;END;");
			db.execSQL("CREATE TRIGGER delete_props_on_object_delete BEFORE DELETE ON object FOR EACH ROW BEGIN   DELETE FROM prop WHERE prop.foreignKey=OLD.id;END;");
		}

		// SQLiteOpenHelper runs onCreate inside a transaction, so if inserting the examples
		// throws, the tables created above are rolled back too.
		store.insertExamples(db);

	}

	@Override public final void onUpgrade(SQLiteDatabase db, int oldv, int newv) {
		ProferenceLog.info("Upgrading DB from " + oldv + " to " + newv);
		// migrate gets no version numbers, so it must work out from the database itself what needs
		// changing.
		DatabaseMigrations.migrate(db);
		db.setVersion(newv);
		ProferenceLog.info("Upgrade complete");
	}

	@Override public final void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		if ( !db.isReadOnly() ) {
			// Enable foreign key constraints
			if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1 ) db.execSQL("PRAGMA foreign_keys=ON;");
		}
	}

}
