/*
 * Holds the account list, the chosen account and its session state, and fetches expenses over
 * HTTP. Accounts come live from the DAO. Selecting an account sets Loading; the UI then calls
 * validateSession, which loads expenses with the stored token and sets Valid or Error.
 */
package de.pelronia.shap_planner.viewmodels

import androidx.compose.runtime.*
import androidx.lifecycle.*
import de.pelronia.shap_planner.TokenStorage
import de.pelronia.shap_planner.entities.*
import java.net.*
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.*
import org.json.*

enum class SessionState { Loading, Valid, Error }

/** The answer, or null when the request fails or is refused. */
internal suspend fun request(url: String, token: String? = null, body: JSONObject? = null) = withContext(Dispatchers.IO) {
    // Any exception, including the one inputStream throws for an error status, becomes null
    // through getOrNull.
    runCatching {
        val connection = URL(url).openConnection() as HttpURLConnection
        token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
        // Setting doOutput makes the request a POST; the JSON is written as UTF-8 bytes.
        body?.let { connection.doOutput = true; connection.outputStream.write(it.toString().toByteArray()) }
        connection.inputStream.bufferedReader().readText()
    }.getOrNull()
}

class MainViewModel(private val accountDao: AccountDao, private val tokenStorage: TokenStorage) : ViewModel() {
    /**
     * Eagerly starts collecting at creation, so the list is empty until the first query result
     * arrives.
     */
    val accounts = accountDao.getAll().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    val expenses = MutableStateFlow(emptyList<Expense>())
    var selectedAccount by mutableStateOf<Account?>(null)
    var sessionState by mutableStateOf(SessionState.Loading)

    fun addAccount(account: Account) = viewModelScope.launch { accountDao.insert(account) }

    fun selectAccount(account: Account) {
        sessionState = SessionState.Loading
        selectedAccount = account
    }

    fun logoutFromAccount() { selectedAccount = null }

    /**
     * The token and the selection are cleared at once, while the row deletion runs later in a
     * coroutine.
     */
    fun deleteAccount(account: Account) {
        viewModelScope.launch { accountDao.delete(account) }
        tokenStorage.clearToken(account.id)
        selectedAccount = null
    }

    fun validateSession(account: Account) {
        sessionState = SessionState.Loading
        viewModelScope.launch {
            val array = request("${account.server}/expenses", tokenStorage.getToken(account.id))?.let(::JSONArray)
            // An answer for an account that is no longer chosen is dropped, so a slow reply cannot
            // overwrite the state of a newer selection.
            if (account != selectedAccount) return@launch
            // Expenses change only on success; on failure the previous list stays. Each element
            // must have a title and an amount.
            if (array != null) expenses.value = List(array.length()) { array.getJSONObject(it).run { Expense(getString("title"), getDouble("amount")) } }
            sessionState = if (array == null) SessionState.Error else SessionState.Valid
        }
    }
}
