/*
 * Builds one Room database file holding the VIDEO table and gives every caller that same instance,
 * with queries allowed on the main thread.
 */
package com.callanix.vault.photo.vault.hiddenvideo.video_player.video_db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [Video::class], version = 2)
abstract class AppDatabase : RoomDatabase() {

    abstract fun videoDao(): VideoDao

    companion object {
        var INSTANCE: AppDatabase? = null

        val sLock = Any()
        fun getDatabase(context: Context): AppDatabase {
            // Locking on sLock stops two threads from each building a database while INSTANCE is
            // still null.
            synchronized(sLock) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(
                        context.applicationContext,
                        AppDatabase::class.java, "PLAYER_DB"
                    )
                        .allowMainThreadQueries()
                        .fallbackToDestructiveMigration()
                        .build()
                }
                return INSTANCE!!
            }
        }
    }
}
