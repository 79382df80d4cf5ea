/*
 * Picks what to draw from the app state: the login form, the list of saved accounts, or the chosen
 * account's session with its expenses. Every action is passed up through callbacks; the session
 * part asks for validation and renders according to the state it gets back.
 */
package de.pelronia.shap_planner.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.pelronia.shap_planner.entities.*
import de.pelronia.shap_planner.ui.screens.LoginScreen
import de.pelronia.shap_planner.viewmodels.*

@Composable
fun AppContent(
    accounts: List<Account>,
    selectedAccount: Account?,
    isLoginMode: Boolean,
    onLogin: (String, String, String) -> Unit,
    expenses: List<Expense>,
    onClick: (Expense) -> Unit,
    onAccountSelect: (Account) -> Unit,
    onAccountLogout: () -> Unit,
    onToggleMode: () -> Unit,
    onDeleteAccount: () -> Unit,
    sessionState: SessionState,
    onValidateSession: () -> Unit,
    changeSessionStateToError: () -> Unit,
    mainViewModel: MainViewModel
) {
    // The login form shows while login mode is on or no account is stored, and the rest of the
    // function is skipped.
    if (isLoginMode || accounts.isEmpty()) return LoginScreen(onLogin)
    Column(Modifier.padding(16.dp).statusBarsPadding()) {
        if (selectedAccount == null) {
            accounts.forEach { Text("${it.username} @ ${it.server}", Modifier.clickable { onAccountSelect(it) }) }
            Button(onToggleMode) { Text("Konto hinzufügen") }
            return@Column
        }
        // Keyed on the account, so validation runs again each time a different account is chosen,
        // not on every recomposition.
        LaunchedEffect(selectedAccount) { onValidateSession() }
        when (sessionState) {
            SessionState.Loading -> Text("Wird geladen …")
            // Error draws nothing here; the effect calls the handler once while the state stays
            // Error.
            SessionState.Error -> LaunchedEffect(Unit) { changeSessionStateToError() }
            SessionState.Valid -> {
                Text(selectedAccount.username)
                Button(onAccountLogout) { Text("Abmelden") }
                Button(onDeleteAccount) { Text("Konto löschen") }
                expenses.forEach { Text("${it.title}: ${it.amount}", Modifier.clickable { onClick(it) }) }
            }
        }
    }
}
