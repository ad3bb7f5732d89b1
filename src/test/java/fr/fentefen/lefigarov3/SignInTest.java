/*
 * Signs in through the menu's login dialog and checks what a right or wrong password leaves
 * behind: the static user and token in CommonsBase, whether the dialog stays added, the menu's
 * account line and the stored preferences. signIn is the shared path: start the app, open the
 * menu, click login, fill the dialog found by LoginAbstractDialog.TAG, click connect and settle.
 * It keeps the launched activity in main for the checks that follow.
 */
package fr.fentefen.lefigarov3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.fentefen.lefigarov3.ui.dialogs.LoginAbstractDialog;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.util.concurrent.TimeUnit;

/**
 * The login dialog opened from the menu, against the stand-in account server.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Set by signIn to the launched activity; tests read the menu and preferences from it
     * afterwards.
     */
    private Activity main;

    /**
     * These statics outlive a test in the same JVM, so clearing them keeps one test's sign-in from
     * leaking into the next.
     */
    @Before
    public void signedOut() {
        CommonsBase.sUser = null;
        CommonsBase.sAgoraToken = null;
    }

    private DialogFragment signIn(String mail, String password) throws Exception {
        main = StartApp.startApp(null);
        StartApp.findView(main.getWindow().getDecorView(), "Menu").performClick();
        StartApp.settle(main);
        main.findViewById(R.id.menu_user_login).performClick();
        // The cast is needed for getSupportFragmentManager on the activity that settle leaves on
        // top.
        AppCompatActivity login = (AppCompatActivity) StartApp.settle(main);
        DialogFragment dialog = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag(LoginAbstractDialog.TAG);
        View view = dialog.requireView();
        ((EditText) view.findViewById(R.id.login_mail)).setText(mail);
        ((EditText) view.findViewById(R.id.login_password)).setText(password);
        view.findViewById(R.id.login_button_connect).performClick();
        StartApp.settle(login);
        return dialog;
    }

    @Test
    public void theRightPasswordStoresTheTokenAndUserClosesTheDialogAndTheMenuShowsTheAccount() throws Exception {
        DialogFragment dialog = signIn("lecteur@example.org", "secret");
        assertEquals("lecteur@example.org", CommonsBase.sUser.getEmail());
        // isAdded false means the dialog was dismissed after the sign-in.
        assertFalse(dialog.isAdded());
        assertEquals("lecteur@example.org", ((TextView) main.findViewById(R.id.menu_user_mail)).getText().toString());
        // A restart finds the account that the sign-in stored.
        CommonsBase.sUser = null;
        // With the static cleared, only what the sign-in saved can bring the account back.
        UtilsBase.loadUser(main);
        assertEquals("lecteur@example.org", CommonsBase.sUser.getEmail());
    }

    @Test
    public void aTokenWithinHalfAnHourOfItsExpiryIsRenewedAtTheNextStart() throws Exception {
        signIn("lecteur@example.org", "secret");
        String token = CommonsBase.sAgoraToken;
        // An expiry ten minutes ahead falls inside the half-hour window, and saving it lets
        // loadUser read it back.
        CommonsBase.sAgoraExpirationTimestamp = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(10);
        UtilsBase.saveAgoraToken(main);
        // The next start loads the stored user and tokens.
        UtilsBase.loadUser(main);
        // The settle lets the renewal request finish before the token is compared.
        StartApp.settle(main);
        assertNotEquals(token, CommonsBase.sAgoraToken);
        // The renewed token must also be the one saved in the settings preferences.
        assertEquals(CommonsBase.sAgoraToken, main.getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE)
                .getString("com.lefigaro.madamefigaro.settings.agora_token", null));
    }

    @Test
    public void aWrongPasswordLeavesTheDialogOpenAndSaysSo() throws Exception {
        DialogFragment dialog = signIn("lecteur@example.org", "mauvais");
        assertNull(CommonsBase.sAgoraToken);
        assertTrue(dialog.isAdded());
        // The message is searched from the dialog's own root view, since the dialog has a window
        // of its own.
        assertTrue(StartApp.shownTexts(dialog.requireView().getRootView()).contains("Adresse e-mail ou mot de passe incorrect"));
    }
}
