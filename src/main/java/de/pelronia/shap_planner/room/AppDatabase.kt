/*
 * Builds one Room database file holding the account table and hands out its DAO. The synchronized
 * getter creates it on first call and reuses that instance afterwards.
 */
package de.pelronia.shap_planner.room

import android.content.Context
import androidx.room.*
import de.pelronia.shap_planner.entities.*

@Database(entities = [Account::class], version = 1)
abstract class AppDatabase : RoomDatabase() {
    abstract fun accountDao(): AccountDao

    companion object {
        private var instance: AppDatabase? = null

        @Synchronized
        fun getDatabase(context: Context) =
            instance ?: Room.databaseBuilder(context, AppDatabase::class.java, "accounts").build().also { instance = it }
    }
}
