/*
 * Builds the login and main view models, the account DAO and token storage once in onCreate, then
 * hosts a Compose tree that reads accounts, the selected account and expenses from MainViewModel
 * and hands them, with callback lambdas, to AppContent. A local isLoginMode flag decides between
 * the login form and the main view; login, back press and the toggle callback flip it.
 */
package de.pelronia.shap_planner.activities

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import de.pelronia.shap_planner.TokenStorage
import de.pelronia.shap_planner.UserPreferences
import de.pelronia.shap_planner.room.AppDatabase
import de.pelronia.shap_planner.ui.AppContent
import de.pelronia.shap_planner.ui.theme.ShapPlannerTheme
import de.pelronia.shap_planner.viewmodels.LoginViewModel
import de.pelronia.shap_planner.viewmodels.MainViewModel

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val userPreferences = UserPreferences(this)
        val loginViewModel = LoginViewModel(userPreferences, applicationContext)
        val accountDao = AppDatabase.getDatabase(applicationContext).accountDao()
        val tokenStorage = TokenStorage(applicationContext)
        // MainViewModel receives the DAO and token storage built just above.
        val mainViewModel = MainViewModel(accountDao, tokenStorage)

        setContent {
            ShapPlannerTheme {
                val accounts by mainViewModel.accounts.collectAsState()
                val selectedAccount = mainViewModel.selectedAccount
                // Starts false and survives recomposition through remember, but not a
                // configuration change, since it is not saved to the bundle.
                var isLoginMode by remember { mutableStateOf(false) }
                val expenses by mainViewModel.expenses.collectAsState()

                // Back leaves login mode only when at least one account exists; with zero accounts
                // this handler is disabled.
                BackHandler(enabled = isLoginMode && accounts.isNotEmpty()) {
                    isLoginMode = false
                }

                // Each callback is remembered with keys, so a lambda is rebuilt only when a key
                // changes; those using selectedAccount are keyed on it to act on the current
                // account.
                AppContent(
                    accounts, selectedAccount, isLoginMode,
                    onLogin = remember(loginViewModel, mainViewModel) { { server, username, password ->
                        loginViewModel.login(server, username, password, mainViewModel)
                        // Login mode is cleared right after login is invoked.
                        isLoginMode = false
                    }},
                    expenses,
                    onClick = remember { { expense -> println("Clicked: ${expense.title}") } },
                    onAccountSelect = remember(mainViewModel) { { account -> mainViewModel.selectAccount(account) } },
                    onAccountLogout = remember(mainViewModel) { { mainViewModel.logoutFromAccount() } },
                    onToggleMode = remember { { isLoginMode = true } },
                    onDeleteAccount = remember(mainViewModel, selectedAccount) { { mainViewModel.deleteAccount(selectedAccount!!) } },
                    sessionState = mainViewModel.sessionState,
                    onValidateSession = remember(mainViewModel, selectedAccount) { { mainViewModel.validateSession(selectedAccount!!) } },
                    changeSessionStateToError = remember(mainViewModel) { { mainViewModel.logoutFromAccount() } },
                    mainViewModel
                )
            }
        }
    }
}
