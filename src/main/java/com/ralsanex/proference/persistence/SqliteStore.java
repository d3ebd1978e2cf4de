/*
 * Persists Identifiable entities in SQLite as trees of rows. The serialiser registered for an
 * entity's class turns it into an ObjectNode graph. Each node becomes a row in the object table,
 * linked to its parent through foreignKey, and each of its name/value pairs becomes a row in the
 * prop table keyed by the node's id. Loading rebuilds the node tree recursively from those two
 * tables and hands each root to the same serialiser. All operations share the SQLiteOpenHelper in
 * helper, which attach replaces and detach and restore close, and backup and restore copy the raw
 * database file to and from a fixed file on external storage.
 */
package com.ralsanex.proference.persistence;

import static com.ralsanex.proference.ProferenceLog.debug;
import static com.ralsanex.proference.ProferenceLog.error;
import static com.ralsanex.proference.ProferenceLog.info;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.R;
import com.ralsanex.proference.location.Location;
import com.ralsanex.proference.storage.CacheException;
import com.ralsanex.proference.storage.DataStore;
import com.ralsanex.proference.storage.Identifiable;
import com.ralsanex.proference.service.Service;
import com.ralsanex.proference.ui.ErrorReport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SqliteStore  implements DataStore {

	// Database fields
	private SQLiteOpenHelper helper;
	/**
	 * Set at construction only, because attach does not replace it. Deserialisation, toasts and
	 * error reports keep using this context even after attach receives another one.
	 */
	private final Context context;



	public SqliteStore(Context context) {
		this.context = context;
		this.helper = new DatabaseHelper(this, context, Service.getVersionCode(context));
	}

	/**
	 * Lets a caller supply its own helper instead of the DatabaseHelper that the other constructor
	 * builds.
	 */
	public SqliteStore(Context applicationContext, SQLiteOpenHelper helper) {
		this.context = applicationContext;
		this.helper = helper;
	}

    /**
     * Stores three example Location entities, named from string resources, as top-level objects.
     * It writes through the database handle it is given and does not open one through the helper.
     */
    public final void insertExamples(SQLiteDatabase db) {
        final Serialiser locationSerialiser = Serialisers.getSerialiser(Location.class);

        Location home = new Location(context.getString(R.string.locations_example_home));
        ObjectNode homeNode = locationSerialiser.serialise(home);
        insertObject(db, homeNode, null);

        Location mum = new Location(context.getString(R.string.locations_example_mum));
        ObjectNode mumNode = locationSerialiser.serialise(mum);
        insertObject(db, mumNode, null);

        Location work = new Location(context.getString(R.string.locations_example_work));
        ObjectNode workNode = locationSerialiser.serialise(work);
        insertObject(db, workNode, null);

    }

	@Override
	public final synchronized void attach(final Context context) {
        if (this.helper != null) {
            debug("Cleaning up old helper");
            this.helper.close();
            info(">>>>>>>>>>>>>>>>>>>> PREVIOUS DATABASE CLOSED <<<<<<<<<<<<<<<<<<<");
        }

        info("Setting up store");

        this.helper = new DatabaseHelper(this, context, Service.getVersionCode(context));
	}

	@Override
	public final synchronized void detach(final Context context) {
		this.helper.getWritableDatabase().close();
		helper.close();
		info(">>>>>>>>>>>>>>>>>>>> DATABASE CLOSED <<<<<<<<<<<<<<<<<<<");		
	}

	@Override
	public final synchronized Identifiable save(final Identifiable obj) {
		// Every step runs in one transaction, so a failure while serialising or inserting also
		// rolls back the delete of the old rows.
		final SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			// an entity that is already stored is replaced: its old rows (children cascade) go first
			if (obj.getId() > 0) {
				db.delete("object", "id=?", new String[] { obj.getId() + "" });
			}
			final Serialiser ser = Serialisers.getSerialiser(obj.getClass());
			final ObjectNode node = ser.serialise(obj);
			insertObject(db, node, null);
			// insertObject has written the new row id into the root node, and copying it back
			// means a later save of the same object takes the replace path above. For example, a
			// new entity with id 0 stored as row 12 comes back with id 12.
			obj.setId(node.getId());
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

		return obj;
	}

    @Override
    public final synchronized List findAll(final Class clazz) {
        // Rebuilds and deserialises every stored row whose class column equals clazz's name.
        final SQLiteDatabase db = helper.getReadableDatabase();
        try {
            final List list = new LinkedList();
            db.beginTransaction();

            try {
                final Serialiser ser = Serialisers.getSerialiser(clazz);
                // Passing 0 for uid and 0 for foreignKey turns those filters off, so only class=?
                // is applied.
                final List objectGraphs = queryObjects(db, clazz, 0, 0);

                debug("Object graphs built for all " + clazz.getSimpleName() + "s: " + objectGraphs.size());

                for (Iterator iterator = objectGraphs.iterator(); iterator.hasNext();) {
                    final ObjectNode child = (ObjectNode)iterator.next();
                    list.add((Identifiable)ser.deserialise(child,context));
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return list;
        } finally {
            if (db != null) {
                // The database is closed after each findAll, so the next operation obtains it
                // again from the helper.
                db.close();
            }
        }
    }

	@Override
	public final synchronized Identifiable[] saveAll(final Identifiable... items) {
        // Logs a throwable with its stack trace on every call, only to record which code is saving
        // entities. It is never thrown.
        ProferenceLog.logThrowable("~~~~~~~ The following exception is just to trace what code is updating entities ~~~~~~~",
                new RuntimeException("TRACE"));

        final SQLiteDatabase db = helper.getWritableDatabase();
		// Each save opens its own transaction inside this one, and Android nests them. Nothing
		// commits until this outer transaction ends successfully, and a failure in any item rolls
		// back every item.
		db.beginTransaction();
		try {
			for (final Identifiable item : items) {
				save(item);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}


		// Returns the same array, whose elements now carry the ids that save assigned.
		return items;
	}

	@Override
	public final synchronized Identifiable findById(final long uid, final Class clazz) {
		// An id of 0 or less is rejected before the database is touched.
		if (uid < 1) {
			throw new IllegalArgumentException("UID must be > 0: " + uid);
		}
		final SQLiteDatabase db = helper.getReadableDatabase();

        db.beginTransaction();
        try {
            final Serialiser ser = Serialisers.getSerialiser(clazz);

			// Filters on both class name and id, so an id that belongs to another class finds no
			// row.
			final List nodes = queryObjects(db, clazz, (int)uid, 0);
            // Exactly one root node is required. Zero rows, or more than one, raise
            // CacheException.
            if (nodes == null || nodes.size() != 1) {
                throw new CacheException("Found " + (nodes == null ? "<null>" : nodes.size() + " objects for " + clazz + " with ID " + uid));
            }

            final ObjectNode node = (ObjectNode)nodes.get(0);

			final Identifiable instance = (Identifiable)ser.deserialise(node, context);
            db.setTransactionSuccessful();
            return instance;
        } finally {
            db.endTransaction();
        }
    }

	@Override
	public final synchronized void delete(final Identifiable obj) {
		if (obj.getId() < 1) {
			throw new IllegalArgumentException(obj.getClass().getName() + " has ID " + obj.getId());
		}
		
		debug("Deleting " + obj.getClass());
		final SQLiteDatabase db = helper.getReadableDatabase();
		db.beginTransaction();
		try {
			// On this API level the code first removes the rows whose foreignKey equals the
			// object's id, which are its direct child objects and its own properties.
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ECLAIR_MR1) {
				// Child rows are removed explicitly on this API level
				int deleted = db.delete("object", "foreignKey=?", new String[] { obj.getId() + "" });
				debug("Deleted " + deleted + " child objects");
                deleted = db.delete("prop", "foreignKey=?", new String[] { obj.getId() + "" });
                debug("Deleted " + deleted + " child properties");
            }
			
			// Exactly one top-level row must be removed. Otherwise the exception leaves the
			// transaction unmarked, and endTransaction also rolls back the child deletions above.
			final int deleted = db.delete("object", "id=?", new String[] { obj.getId() + "" });
            if (deleted != 1) {
                throw new CacheException("Delete removed " + deleted + " lines deleting " + obj.getClass().getSimpleName() + " wiith ID " + obj.getId());
            }
			db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
	}

	@Override
	public final void refresh(final Identifiable obj) {}
	

	@Override
	public final synchronized String backup() throws IOException {
		// 0. Check that external media is present
		if (Environment.MEDIA_REMOVED.equals(android.os.Environment.getExternalStorageState())) {
			throw new IOException("No external media");
		}
		
		// 1. Open the internal DB
		final SQLiteDatabase db = helper.getReadableDatabase();
		// Only the file path of the open database is needed here, and that file is copied byte for
		// byte below.
		final File in = new File(db.getPath());
		
		// 2. Create .proference directory
		final File extStorage = Environment.getExternalStorageDirectory();
		final File outDir = new File(extStorage, ".proference");
		if (!outDir.exists()) {
			if (!outDir.mkdir()) {
				throw new IOException("Could not create " + outDir);
			}			
		}
		
		// 3. Create the output file
		final File out = new File(outDir, "proference_sqliteBackup.bin");
		
		// 4. Delete any old file
		if (out.exists() && !out.delete()) {
			throw new IOException("Could not delete old backup file");
		}

        // 5. Copy the database file
        final String path = copyFile(in, out);
		
		ProferenceLog.info("Backup made in " + path);
		return path;
	}

    @Override
    public final synchronized boolean restore(final String backupFilePath) throws IOException {
        // The database is opened only to learn its file path, which becomes the copy target.
        final SQLiteDatabase db = helper.getReadableDatabase();
        final File out = new File(db.getPath());

        final File in;
        // A null path selects the default file, the same location that backup writes to.
        if (backupFilePath == null) {
            final File extStorage = Environment.getExternalStorageDirectory();
            in = new File(extStorage, "/.proference/proference_sqliteBackup.bin");
            debug("Restoring standard backup file " + in);
        } else {
            debug("Restoring " + backupFilePath);
            in = new File(backupFilePath);
        }

        if (!in.exists()) {
            // A missing backup file returns false and leaves the current database and helper as
            // they were.
            return false;
        }
        // the open database is closed before its file is overwritten
        helper.close();
        // The helper is not recreated here, so later database access goes through the closed
        // helper and opens the copied file.
        copyFile(in, out);

        return true;
    }
	
	/**
	 * Copies src over dst with one transferFrom call between file channels and returns dst's
	 * absolute path. A missing source does not throw: it is logged and shown as a toast, and dst's
	 * path is returned without any copy being made.
	 */
	private String copyFile(final File src, final File dst) throws IOException {
		FileChannel inChannel = null;
		FileChannel outChannel = null;

		try {
			if (!src.exists()) {
				error("Source file missing: " + src.getAbsolutePath());
				Toast.makeText(context, "Source file missing: " + src.getAbsolutePath(), Toast.LENGTH_LONG).show();
				return dst.getAbsolutePath();
			}
			
			inChannel = new FileInputStream(src).getChannel();			
			outChannel = new FileOutputStream(dst).getChannel();
			debug("Transferring from " + src.getAbsolutePath() + " to " + dst.getAbsolutePath());
			outChannel.transferFrom(inChannel, 0, inChannel.size());
			debug("Transfer complete");
			// Closing here lets close errors surface as IOException. The finally block closes both
			// channels again, ignoring errors, which also covers the case where the transfer
			// threw.
			inChannel.close();
			outChannel.close();
		} finally {
			if (inChannel != null) {
				try {
					inChannel.close();
				} catch (IOException e) {
					//Do nothing
				}
				
				// outChannel is checked only inside the inChannel branch. It is opened after
				// inChannel, so it can only be open when inChannel is.
				if (outChannel != null) {
					try {
							outChannel.close();
						} catch (IOException e) {
							//Do nothing
						}
				}
			}
		}
   
		return dst.getAbsolutePath();
	}

	/**
	 * Builds a node for each object row that matches the filters, with its properties and,
	 * recursively, its child rows. Each filter applies only when set: a non-null clazz matches the
	 * class column, a uid above 0 matches id, and a foreignKey above 0 matches foreignKey, all
	 * joined with AND. For example, clazz Location with uid 5 and foreignKey 0 gives "class=? AND
	 * id=?" with the class name and "5" as arguments.
	 */
	private List queryObjects(final SQLiteDatabase db, final Class clazz, final int uid, final int foreignKey) {
		final List list = new LinkedList();
        final boolean hasUid = uid > 0;
        final boolean hasFK = foreignKey> 0;
        final boolean hasClass = clazz != null;
		final StringBuilder where = new StringBuilder();
		final List args = new LinkedList();

		if (hasClass) {
			where.append("class=?");
		}

		if (hasUid) {
			if (where.length() > 0) {
				where.append(" AND ");
			}
			where.append("id=?");
		}

		if (hasFK) {
			if (where.length() > 0) {
				where.append(" AND ");
			}
			where.append("foreignKey=?");
		}		

		// Arguments are added in the same order as the clauses above, which the positional ?
		// placeholders require.
		if (hasClass) {
			args.add(clazz.getName());
		}
		if (hasUid) {
			args.add(uid + "");
		}
		if (hasFK) {
			args.add(foreignKey + "");
		}
		final String[] argArray = (String[])args.toArray(new String[args.size()]);
		
		final Cursor cur = db.query(
			"object",
			null, //Columns
				
			where.toString(),
			argArray,
				
			null, //group by
			null, //having
			null //order
		);
		
		try {
            if (cur.moveToFirst()) {
                do {
                    // With all columns selected, id is read from column 0 and the class name from
                    // column 1, so this depends on the table's column order.
                    final int id = cur.getInt(0);
                    final String className = cur.getString(1);
					
					try {
						final Class objClass = Class.forName(className);
						final ObjectNode node = new ObjectNode(objClass);
						node.setId(id);
						list.add(node);
						
						final List props = queryProperties(db, id);
						for (final Iterator iterator = props.iterator(); iterator.hasNext();) {
							final NameValue p = (NameValue)iterator.next();						
							node.addProperty(p);
						}
						
						// Children are the rows whose foreignKey is this row's id, read with no
						// class filter. The recursion stops at rows that have no children.
						final List children = queryObjects(db, null, 0, cur.getInt(0));
						for (final Iterator iterator = children.iterator(); iterator.hasNext();) {
							final ObjectNode child = (ObjectNode)iterator.next();
							node.addChild(child);	
						}
					} catch (final ClassNotFoundException e) {
						final String msg = "Class '" + className + "' is in DB but not on classpath. Object, it's properties and it's child objects not loaded";
						ProferenceLog.logThrowable(msg, e);
						Service.addIssue(new ErrorReport(SqliteStore.class, null, e, msg), context);
					}
				} while (cur.moveToNext());
			}	
		} finally {
			if (cur != null) {
				cur.close();
			}			
		}
		
		return list;
	}	

	/**
	 * Returns the key and value of each prop row whose foreignKey is the given object id, in
	 * cursor order. An object with no properties gives an empty list.
	 */
	private static List queryProperties(final SQLiteDatabase db, final int foreignKey) {
		final List list = new LinkedList();
        
		final Cursor cur = db.query(
			"prop",
				
			null, //Columns

			"foreignKey=?",
			new String[] {foreignKey + ""},

			null, //group by
			null, //having
			null //order
		);
        
        try {
            if (cur.moveToFirst()) {
                do {
                	final String key = cur.getString(cur.getColumnIndex("key"));
                	final String value = cur.getString(cur.getColumnIndex("value"));
                	final NameValue p = new NameValue(key, value);
                	list.add(p);

                } while (cur.moveToNext());
            }
        } finally {
        	if (cur != null) {
        		cur.close();
        	}
        }
		return list;
	}
	
	/**
	 * Writes node as a row in object, then its properties into prop, then its children
	 * recursively, each linked to the id just obtained. A parent is always inserted before its
	 * children, because a child's foreignKey is read from parent.getId() after the parent's insert
	 * has set it.
	 */
	private void insertObject(final SQLiteDatabase db, final ObjectNode node, final ObjectNode parent) {
		debug("Creating " + node.getObjectClass() +" as a " + (parent == null ? "1st" : "2nd") + " class object");
		
		final ContentValues content = new ContentValues();

		// A node that already has an id keeps it in the new row. Otherwise id is written as null,
		// and the row id that insert returns is used instead.
		if (node.getId() > 0) {
			debug("Inserting " + node.getObjectClass().getName() + (parent == null ? "" : ", child of " + parent.getId()));
			content.put("id", node.getId());
		} else {
			debug("Inserting new " + node.getObjectClass().getName());
			content.putNull("id");
		}

		content.put("class", node.getObjectClass().getName());
		// Root nodes store null here, and child nodes store their parent's id.
		content.put("foreignKey", parent != null ? Integer.valueOf(parent.getId()) : null);
		

		final long id = db.insert("object", null, content);
		
		// insert returns -1 on failure. Any result below 1 throws CacheException, which stops the
		// rest of the tree from being written.
		if (id < 1) {
			error("###################### PRE-ERROR DEBUG");
			error("Table: object");
			error("Values: " + content);
			error("Code: " + id);
            error("######################");

			throw new CacheException("Could not insert " + node.getObjectClass() + ": " + id);
		}
		
		// Storing the id on the node lets the property rows below, and each child's foreignKey,
		// refer to it.
		node.setId((int)id);
		debug(node.getObjectClass() + " created with ID " + id);
		
		if (node.hasProperties()) {
			final List props = node.getProperties();
			debug("Storing " + props.size() + " properties");

			for (final Iterator iterator = props.iterator(); iterator.hasNext();) {
				final NameValue p = (NameValue)iterator.next();
				
				// Only the key must be non-null, and a null value is stored as given.
				if (p.key == null) {
					throw new IllegalArgumentException("NULL key not allowed");
				}
				
				final ContentValues kvp = new ContentValues();
				kvp.put("key", p.key );
				kvp.put("value", p.value);
				kvp.put("foreignKey", id);
                
                final long rowId = db.insert("prop", null, kvp);
                if (rowId < 1) {
                    throw new CacheException("Could not insert Kvp for " + node.getClass() + ": " + id);
                }
			}			
		}
		
		if (node.hasChildren()) {
			final List children = node.getChildren();
			debug("Storing " + children.size() + " children");
			for (final Iterator iterator = children.iterator(); iterator.hasNext();) {
				final ObjectNode child = (ObjectNode)iterator.next();				
				insertObject(db, child, node);
			}			
		}
	}

    @Override
    public final String getDatabaseName() {
        // Returns the full file path of the database, not a bare name, and opens the database
        // through the helper to get it.
        return this.helper.getReadableDatabase().getPath();
    }
}
