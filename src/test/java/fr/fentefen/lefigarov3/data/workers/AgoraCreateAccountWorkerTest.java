/*
 * Checks account creation by the worker against the server's accounts.json data file, then the
 * login and token refresh that the REST connect client offers for the new account. create runs the
 * worker synchronously with the given mail and a fixed password and user name.
 */
package fr.fentefen.lefigarov3.data.workers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.testing.TestWorkerBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Executors;

import fr.fentefen.lefigarov3.communication.AgoraApiCalls;
import fr.fentefen.lefigarov3.communication.AgoraRestClient;
import fr.fentefen.lefigarov3.data.model.agora.helper.TokenResponse;

@RunWith(RobolectricTestRunner.class)
public class AgoraCreateAccountWorkerTest {
    private static ListenableWorker.Result create(String mail) throws Exception {
        // This password is the one the first test logs in with below.
        Data input = new Data.Builder().putString("mail", mail).putString("password", "pw1")
                .putString("user_name", "nouveau").build();
        return TestWorkerBuilder.from(RuntimeEnvironment.getApplication(), AgoraCreateAccountWorker.class,
                Executors.newSingleThreadExecutor()).setInputData(input).build().doWork();
    }

    @Test
    public void theCreatedAccountLogsInAndItsRefreshTokenRenewsOnce() throws Exception {
        assertEquals(ListenableWorker.Result.success(), create("nouveau@example.org"));
        // indexOf gives -1 when the mail is absent, so this only proves the mail appears somewhere
        // in the file.
        assertNotEquals(-1, StandInServer.read("accounts.json").indexOf("nouveau@example.org"));

        AgoraApiCalls connect = AgoraRestClient.INSTANCE.getREST_CONNECT();
        // A wrong password yields no token body.
        assertNull(connect.getLoginToken("nouveau@example.org", "wrong", "c", "s").execute().body());
        TokenResponse login = connect.getLoginToken("nouveau@example.org", "pw1", "c", "s").execute().body();
        // The login's refresh token is spent here and must yield a new access token that differs
        // from the one login returned.
        TokenResponse renewed = connect.refreshToken(login.getRefreshToken(), "c", "s").execute().body();
        assertNotNull(renewed.getToken());
        assertNotEquals(login.getToken(), renewed.getToken());
        // Presenting the same refresh token a second time gets no body, so each refresh token
        // works only once.
        assertNull(connect.refreshToken(login.getRefreshToken(), "c", "s").execute().body());
    }

    @Test
    public void aMailAlreadyTakenIsRefusedAndNotStoredTwice() throws Exception {
        // This mail is already held in the sample data, so the worker must return a Failure
        // result.
        assertTrue(create("lecteur@example.org") instanceof ListenableWorker.Result.Failure);
        String accounts = StandInServer.read("accounts.json");
        String taken = "\"mail\": \"lecteur@example.org\"";
        // Equal first and last indexes mean the exact "mail" entry occurs once; the spacing in the
        // pattern has to match how the file is written.
        assertEquals(accounts.indexOf(taken), accounts.lastIndexOf(taken));
    }
}
