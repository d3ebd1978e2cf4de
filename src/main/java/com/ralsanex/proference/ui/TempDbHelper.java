/*
 * Open helper that hands back an already open SQLiteDatabase instead of opening one by name,
 * letting code that expects an SQLiteOpenHelper work on any database file.
 */
package com.ralsanex.proference.ui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class TempDbHelper extends SQLiteOpenHelper
{
   private final SQLiteDatabase db;

   TempDbHelper( final Context context,
                 final String name,
                 final SQLiteDatabase db )
   {
      // No cursor factory and schema version 1; onCreate and onUpgrade do nothing.
      super( context, name, null, 1 );
      this.db = db;
   }

   @Override
   public final void onCreate( final SQLiteDatabase db )
   {
      // Unused
   }

   @Override
   public final void onUpgrade( final SQLiteDatabase db,
                                final int oldVersion,
                                final int newVersion )
   {
      // Unused
   }

   @Override
   public final SQLiteDatabase getWritableDatabase()
   {
      return db;
   }

   @Override
   public final SQLiteDatabase getReadableDatabase()
   {
      return db;
   }
}
