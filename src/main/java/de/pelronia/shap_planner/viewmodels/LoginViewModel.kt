/*
 * Logs in to a server and stores the result. The token is saved under the account id first, then
 * the account is added and remembered as the last one used.
 */
package de.pelronia.shap_planner.viewmodels

import android.content.Context
import androidx.lifecycle.*
import de.pelronia.shap_planner.*
import de.pelronia.shap_planner.entities.Account
import kotlinx.coroutines.launch
import org.json.JSONObject

class LoginViewModel(private val userPreferences: UserPreferences, context: Context) : ViewModel() {
    private val tokenStorage = TokenStorage(context)

    fun login(server: String, username: String, password: String, mainViewModel: MainViewModel) {
        viewModelScope.launch {
            // Posts username and password as JSON to server/login and reads the "token" field; a
            // null answer ends the coroutine with nothing stored.
            val token = request("$server/login", body = JSONObject().put("username", username).put("password", password))?.let { JSONObject(it).getString("token") } ?: return@launch
            val account = Account("$username@$server", username, server)
            tokenStorage.saveToken(account.id, token)
            mainViewModel.addAccount(account)
            userPreferences.saveLastAccount(account.id)
        }
    }
}
