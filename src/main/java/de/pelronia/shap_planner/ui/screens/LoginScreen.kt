/*
 * Collects a server, a user name and a password in three text fields held as remembered Compose
 * state, and hands them to the caller's onLogin only when the button is pressed with all three
 * filled in. Back presses go to onBack when one is given.
 */
package de.pelronia.shap_planner.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.pelronia.shap_planner.R

@Composable
fun LoginScreen(
    onLogin: (server: String, username: String, password: String) -> Unit,
    onBack: (() -> Unit)? = null
) {
    // The BackHandler is registered only when onBack is non-null; without it, a back press falls
    // through to whatever handler sits further out.
    onBack?.let { BackHandler(onBack = it) }
    // remember keeps the typed text across recompositions, but it is lost once this screen leaves
    // the composition.
    var server by remember { mutableStateOf("") }
    var username by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }

    Column(
        modifier = Modifier
            .padding(16.dp)
            .statusBarsPadding()
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text("Bitte anmelden")
        Spacer(Modifier.height(8.dp))

        TextField(
            value = server,
            onValueChange = { server = it },
            label = { Text(stringResource(R.string.first)) }
        )
        Spacer(Modifier.height(8.dp))

        TextField(
            value = username,
            onValueChange = { username = it },
            label = { Text(stringResource(R.string.second)) }
        )
        Spacer(Modifier.height(8.dp))

        TextField(
            value = password,
            onValueChange = { password = it },
            label = { Text(stringResource(R.string.third)) }
        )
        Spacer(Modifier.height(8.dp))

        Button(
            onClick = {
                if (server.isNotEmpty() && username.isNotEmpty() && password.isNotEmpty()) {
                    // Values are passed exactly as typed, so a field holding only spaces counts as
                    // non-empty; if any field is empty, the click does nothing and shows no
                    // message.
                    onLogin(server, username, password)
                }
            }
        ) { Text(stringResource(R.string.login)) }
    }
}
