/*
 * Stores per-account login tokens and the last chosen account id in two private shared-preference
 * files. Writes use apply, so they are queued and return before reaching disk.
 */
package de.pelronia.shap_planner

import android.content.Context

class TokenStorage(context: Context) {
    private val prefs = context.getSharedPreferences("tokens", Context.MODE_PRIVATE)

    fun saveToken(accountId: String, token: String) = prefs.edit().putString(accountId, token).apply()

    /**
     * Returns null when no token was saved under that id.
     */
    fun getToken(accountId: String) = prefs.getString(accountId, null)

    fun clearToken(accountId: String) = prefs.edit().remove(accountId).apply()
}

class UserPreferences(context: Context) {
    private val prefs = context.getSharedPreferences("user_preferences", Context.MODE_PRIVATE)

    fun saveLastAccount(accountId: String) = prefs.edit().putString("last_account", accountId).apply()
}
