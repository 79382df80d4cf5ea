/*
 * Defines the stored account row, an in-memory expense pair and the Room queries on accounts.
 * getAll emits a fresh list whenever the table changes.
 */
package de.pelronia.shap_planner.entities

import androidx.room.*
import kotlinx.coroutines.flow.Flow

@Entity
data class Account(@PrimaryKey val id: String, val username: String, val server: String)

data class Expense(val title: String, val amount: Double)

@Dao
interface AccountDao {
    @Query("SELECT * FROM Account")
    fun getAll(): Flow<List<Account>>

    /**
     * REPLACE overwrites a row with the same id, so logging in again as the same user on the same
     * server adds no duplicate.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(account: Account)

    @Delete
    suspend fun delete(account: Account)
}
