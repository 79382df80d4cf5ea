/*
 * Runs the whole app under Robolectric against a Python stub server, driving the UI by visible
 * text. The stub is started once for the class. The helpers match text as substrings. login opens
 * the form when the account list is showing, fills in the three fields and submits. The test
 * expects anna/geheim and ben/passwort to be accepted and other passwords refused.
 */
package de.pelronia.shap_planner

import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import de.pelronia.shap_planner.activities.MainActivity
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    fun shown(text: String) = rule.onAllNodesWithText(text, true).fetchSemanticsNodes().isNotEmpty()

    fun click(text: String) = rule.onNodeWithText(text, true).performClick()

    /**
     * Fails the test if the text has not appeared within 5000 ms.
     */
    fun waitFor(text: String) = rule.waitUntil(5000) { shown(text) }

    fun login(username: String, password: String) {
        if (shown("Konto hinzufügen")) click("Konto hinzufügen")
        for ((label, value) in listOf("Server" to SERVER, "Benutzername" to username, "Passwort" to password))
            rule.onNodeWithText(label).performTextReplacement(value)
        click("Anmelden")
    }

    // Also the README's start command.
    @Test
    fun startShowsLoginScreen() {
        println(rule.onRoot().printToString())
        assertTrue(listOf("Bitte anmelden", "Server", "Benutzername", "Passwort", "Anmelden").all(::shown))
    }

    @Test
    fun accountsLogInShowExpensesLogOutAndGetDeleted() {
        // A refused password stores no account, so after anna logs in only her line appears.
        login("ben", "falsch")
        login("anna", "geheim")
        waitFor("anna @")
        assertFalse(shown("ben"))
        // With an empty password the login fails and the form stays open.
        login("ben", "")
        assertTrue(shown("Bitte anmelden"))
        // Back is expected to leave the form and show the account list again.
        rule.runOnIdle { rule.activity.onBackPressedDispatcher.onBackPressed() }
        waitFor("anna @")
        login("ben", "passwort")
        waitFor("ben @")

        click("ben @")
        waitFor("Kino")
        assertFalse(shown("Miete"))
        click("Abmelden")
        // An unknown token replaces ben's, so the expense request must fail, and the wait checks
        // that the UI returns to the account list instead of staying in the loading state.
        TokenStorage(rule.activity).saveToken("ben@$SERVER", "unknown")
        click("ben @")
        rule.waitUntil(5000) { shown("Konto hinzufügen") && !shown("Wird geladen") }

        login("ben", "passwort")
        for (user in listOf("anna", "ben")) {
            click("$user @")
            waitFor("Konto löschen")
            click("Konto löschen")
            rule.waitUntil(5000) { !shown("$user @") }
            // Deleting an account must also remove its token.
            assertNull(TokenStorage(rule.activity).getToken("$user@$SERVER"))
        }
        assertTrue(shown("Bitte anmelden"))
    }

    companion object {
        const val SERVER = "http://localhost:8765"

        init {
            // Starts the stub on port 8765 and destroys it when the JVM shuts down.
            ProcessBuilder("python3", "stubs/server.py", "8765").inheritIO().start().let { Runtime.getRuntime().addShutdownHook(Thread(it::destroy)) }
            // Polls every 100 ms until a socket connects, so no test runs before the server
            // accepts connections.
            while (runCatching { java.net.Socket("localhost", 8765).close() }.isFailure) Thread.sleep(100)
        }
    }
}
