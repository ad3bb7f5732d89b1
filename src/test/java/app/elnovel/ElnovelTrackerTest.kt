/*
 * Runs ElnovelTracker against a local HTTP server and an in-memory EventStore. The server records
 * the ParaPage value of each counter request and answers with a status the test sets. The test
 * checks that a refused hit stays stored and is sent again after the next hit gets through.
 */
package app.elnovel

import app.tracking.Cookie
import app.tracking.TrackingHit
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import storage.EventStore
import java.net.InetSocketAddress
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class ElnovelTrackerTest {

    /**
     * The handler runs on the server's thread, not the test's, hence the synchronized list here
     * and the volatile status.
     */
    private val pages = Collections.synchronizedList(ArrayList<String>())
    @Volatile private var status = 200
    /**
     * Port 0 lets the system pick a free port, read back later through server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/images/acct/compteur.php") { exchange ->
            pages.add(Regex("(?:^|&)ParaPage=([^&]*)").find(exchange.requestURI.rawQuery)!!.groupValues[1])
            // A length of -1 sends the status with no body.
            exchange.sendResponseHeaders(status, -1)
            exchange.close()
        }
        start()
    }

    private val store = object : EventStore {
        var hits: List<TrackingHit> = listOf()
        var saved = Cookie("", 0, 0, "", "", "")
        override fun getEvents() = hits
        override fun setEvents(events: List<TrackingHit>) { hits = events }
        override fun getCookie() = saved
        override fun setCookie(cookie: Cookie) { saved = cookie }
    }

    @After
    fun stop() = server.stop(0)

    @Test
    fun aHitTheServerRefusesIsKeptAndSentAfterTheNextDeliveredOne() = runBlocking {
        val retrofit = Retrofit.Builder().baseUrl("http://127.0.0.1:${server.address.port}/").build()
        val tracker = ElnovelTracker(RuntimeEnvironment.getApplication(), "acct", CookieFileStore(), store,
            retrofit, retrofit.create(CounterApi::class.java))

        status = 500
        tracker.trackVisit("home")
        assertEquals(listOf("home"), store.events.map { it.page })

        status = 200
        tracker.trackVisit("article")
        // The refused request still reached the handler, so pages holds it too: home (refused with
        // 500), article, then home sent again.
        assertEquals(listOf("home", "article", "home"), pages)
        assertEquals(0, store.events.size)
    }
}
