/*
 * Supplies one shared SQLite helper for the database LibraryDatabase, version 1, built on Anko's
 * ManagedSQLiteOpenHelper and reached through getInstance or the Context.database property. The
 * create and upgrade hooks are empty, so no schema is set up here.
 */
package com.zenreno.library

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import org.jetbrains.anko.db.ManagedSQLiteOpenHelper

class DatabaseHelper(ctx: Context) : ManagedSQLiteOpenHelper(ctx, "LibraryDatabase", null, 1) {
    companion object {
        private var instance: DatabaseHelper? = null
        @Synchronized
        fun getInstance(context: Context): DatabaseHelper {
            if (instance == null) {
                instance = DatabaseHelper(context.applicationContext)
            }
            return instance!!
        }
    }

    override fun onCreate(database: SQLiteDatabase) {
    }

    override fun onUpgrade(database: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

    }
}

val Context.database: DatabaseHelper
    get() = DatabaseHelper.getInstance(applicationContext)
