/*
 * Tests the horoscope detail screen in two ways. The first follows the whole path: the sections
 * helper's intent opens the screen, the screen starts HoroscopeDownloadService, the service writes
 * the provider, and the screen shows the text. It polls the main looper, runs each started
 * download service by hand until the provider holds today's row for the sign and period, then
 * recreates the screen and polls its texts. The second parses a yearly response with Gson alone
 * and checks how its headings split it into parts.
 */
package fr.fentefen.lefigarov3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;
import java.util.List;

import fr.fentefen.lefigarov3.data.HoroscopeDatabaseContract;
import fr.fentefen.lefigarov3.data.HoroscopeDatabaseProvider;
import fr.fentefen.lefigarov3.data.HoroscopeDownloadService;
import fr.fentefen.lefigarov3.data.model.horoscope.HoroscopeHpInfo;
import fr.fentefen.lefigarov3.data.model.horoscope.HoroscopePart;
import fr.fentefen.lefigarov3.data.model.horoscope.HoroscopeSign;
import fr.fentefen.lefigarov3.data.model.horoscope.PeriodType;
import fr.fentefen.lefigarov3.data.model.horoscope.helper.HoroscopeResponse;
import fr.fentefen.lefigarov3.ui.activities.HoroscopeDetailActivity;
import fr.fentefen.lefigarov3.utils.HoroscopeActivityHelper;

@RunWith(RobolectricTestRunner.class)
public class HoroscopeDetailActivityTest {

    /**
     * A zero count means the download has not written the row yet; try-with-resources closes the
     * cursor each poll.
     */
    private static int count(Application app, Uri uri) {
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void aSignOpenedFromTheSectionsShowsItsTextOfTheDayFromTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This test does not go through StartApp.startApp, so the provider that the screen and
        // service use is registered here.
        Robolectric.setupContentProvider(HoroscopeDatabaseProvider.class, HoroscopeDatabaseContract.CONTENT_AUTHORITY);
        // A bare activity serves only as the context that the helper starts from; the intent it
        // records is read back below.
        Activity sections = Robolectric.buildActivity(Activity.class).setup().get();
        HoroscopeActivityHelper.openHoroscopeDetailActivity(sections, HoroscopeSign.ARIES, HoroscopeHpInfo.NORMAL_DAILY, true);
        Intent intent = shadowOf(sections).getNextStartedActivity();
        ActivityController<HoroscopeDetailActivity> screen = Robolectric.buildActivity(HoroscopeDetailActivity.class, intent).setup();
        // The URI is built with the same date format and ids that the download writes under, so
        // the poll looks for exactly that row.
        Uri today = HoroscopeDatabaseContract.HoroscopeEntry.buildFullHoroscopeUri(HoroscopeCommons.HOROSCOPE_DATE.format(new Date()),
                HoroscopeSign.ARIES.getId(), PeriodType.DAILY.getId());
        // At most 100 rounds of 50 ms, about five seconds, stopping as soon as a row exists.
        for (int i = 0; i < 100 && count(app, today) == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The host runs the download service that the sign's page starts.
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null && HoroscopeDownloadService.class.getName().equals(service.getComponent().getClassName())) {
                // The loop index is passed as the start id, so each start of the service gets a
                // distinct one.
                Robolectric.buildService(HoroscopeDownloadService.class, service).create().startCommand(0, i);
            }
            Thread.sleep(50);
        }
        // Robolectric's resolver does not pass the service's change of the date and sign on to the
        // page's query beneath it, as Android does: the screen is opened again to read the rows.
        screen.recreate();
        List<String> texts = null;
        // The same five-second bound applies; texts starts null so the loop body runs at least
        // once.
        for (int i = 0; i < 100 && (texts == null || !texts.contains("Un projet avance enfin.")); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            texts = StartApp.shownTexts(screen.get().getWindow().getDecorView());
        }
        assertTrue(String.valueOf(texts), texts.contains("Un projet avance enfin."));
    }

    @Test
    public void aYearlyTextThatStartsWithAHeadingTakesItAsItsFirstPartsTitle() {
        // The JSON holds only astro.annuel.texte, one text with two strong headings.
        HoroscopeResponse response = new Gson().fromJson("{\"astro\": {\"annuel\": {\"texte\": [{\"text\": "
                + "\"<strong>Amour</strong> Une année sereine.<strong>Travail</strong> De nouveaux défis.\"}]}}}", HoroscopeResponse.class);
        // Element 2 of the list is read for its yearly parts: "Amour" with "Une année sereine."
        // becomes part 0 and "Travail" with "De nouveaux défis." part 1, hence size 2.
        List<HoroscopePart> parts = response.getHoroscopes(0, HoroscopeSign.ARIES).get(2).getHoroscopeContent().getYearlyHoroscope();
        assertEquals(2, parts.size());
        assertEquals("Amour", parts.get(0).getHeader());
        assertEquals("Une année sereine.", parts.get(0).getText());
    }
}
