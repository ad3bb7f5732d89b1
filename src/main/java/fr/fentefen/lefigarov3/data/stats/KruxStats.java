/*
 * Sends page-view events to the Krux SDK and stores the audience segments it reports back. A page
 * path of up to four colon-separated parts is split into category, section, navigation and title,
 * which decide both whether an event is sent and the values put into it. Every overload, including
 * addArticleStat, ends in the six-argument addStat, with null and 0 as defaults. initialize
 * registers the SDK with a callback that rebuilds CommonsBase.sKruxSegmentsTarget whenever
 * segments arrive.
 */
package fr.fentefen.lefigarov3.data.stats;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.krux.androidsdk.aggregator.KruxEventAggregator;
import com.krux.androidsdk.aggregator.KruxSegments;

import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.StatsConstants;
import fr.fentefen.lefigarov3.data.model.Article;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.StringTokenizer;

public class KruxStats {

    /**
     * Full weekday name and two-digit 24-hour hour in French, for example lundi_14.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEEE_HH", Locale.FRANCE);

    /**
     * Picks the intro code from the article: live type gives "4", a flash article "5", video type
     * "6", otherwise or with no article "2"; checks run in that order, so a flash video gets "5".
     */
    public static void addArticleStat(String page, Article article, int checkNotification, int articleContentStartedFromNotification) {
        String introNumber = "2";
        if (article != null) {
            if (article.getType() == Article.TYPE.LIV) {
                introNumber = "4";
            } else if (article.isFlashArticle()) {
                introNumber = "5";
            } else if (article.getType() == Article.TYPE.VID) {
                introNumber = "6";
            }
        }
        addStat(page, introNumber, checkNotification, articleContentStartedFromNotification);
    }

    public static void addStat(String page) {
        addStat(page, null, 0);
    }

    public static void addStat(String page, String intro, int checkNotification) {
        addStat(page, intro, checkNotification, 0);
    }

    public static void addStat(String page, String intro,
                               int checkNotification, int articleContentStartedFromNotification) {
        addStat(page, intro, checkNotification, null, 0, articleContentStartedFromNotification);
    }

    public static void addStat(String page, String intro,
                               int checkNotification, String more, int pos) {
        addStat(page, intro, checkNotification, more, pos, 0);
    }

    public static void addStat(String page, String intro, int checkNotification, String more, int pos,
                               int articleContentStartedFromNotification) {
        Bundle params = new Bundle();
        Bundle ux = new Bundle();

        // StringTokenizer treats each ':' as a delimiter and skips empty tokens, so "A::B::C::D"
        // yields A, B, C, D and a lone ':' also splits; missing parts stay empty strings.
        StringTokenizer strTok = new StringTokenizer(page, "::");
        String categ = "";
        if (strTok.hasMoreTokens()) {
            categ = strTok.nextToken();
        }
        String rubrique = "";
        if (strTok.hasMoreTokens()) {
            rubrique = strTok.nextToken();
        }
        String navig = "";
        if (strTok.hasMoreTokens()) {
            navig = strTok.nextToken();
        }
        String titre = "";
        if (strTok.hasMoreTokens()) {
            titre = strTok.nextToken();
        }

        // Nothing is sent when Krux is disabled; with a nonzero checkNotification, only the
        // categories Favoris, Commenter, Recommander, Partage and JEU still pass.
        if (CommonsBase.sConfiguration.isKruxEnable() && (checkNotification == 0 || categ.equals("Favoris") || categ.equals("Commenter") || categ.equals("Recommander") || categ.equals("Partage") || categ.equals("JEU"))) {
            // Adding a favourite sends only page_fav; the user, action, paywall and category
            // values are skipped and ux stays empty.
            if ("Favoris".equals(categ) && "Ajout".equals(rubrique)) {
                params.putString("page_fav", StatsConstants.KRUX_PREFIX + "::Favoris::" + navig + "::" + titre);
            } else {
                // Without a user, visitor_id and cat_visitor_p are simply absent.
                if (CommonsBase.sUser != null) {
                    ux.putString("visitor_id", StatsConstants.KRUX_PREFIX + "-" + CommonsBase.sUser.getUserId());
                    params.putString("cat_visitor_p", StatsConstants.KRUX_PREFIX + "-" + CommonsBase.sUser.getStatCategory());
                }

                // checkNotification 1 maps to action, 2 to navigation and any other nonzero value
                // to download; 0 sets no action_type.
                if (checkNotification != 0) {
                    if (checkNotification == 1) {
                        params.putString("action_type", "action");
                    } else if (checkNotification == 2) {
                        params.putString("action_type", "navigation");
                    } else {
                        params.putString("action_type", "download");
                    }
                }

                // An intro of null or "1" adds no paywall key; "3" gives KRUX_PREFIX + "_1-" +
                // category, and any other value gives the "_0-" form.
                if (intro != null && !intro.equals("1")) {
                    if (intro.equals("3")) {
                        params.putString("contenu_paywall", StatsConstants.KRUX_PREFIX + "_1-" + categ);
                    } else {
                        params.putString("contenu_paywall", StatsConstants.KRUX_PREFIX + "_0-" + categ);
                    }
                }

                params.putString("page_xiti", StatsConstants.KRUX_PREFIX + "::" + page);
                // categ is extended only after contenu_paywall has used the bare category, and
                // navig never enters it. "Actu::Monde::Liste::Une" yields "Actu,Monde,Une"; "Actu"
                // alone yields "Actu,", because the empty section differs from the category while
                // the empty title equals the section.
                if (!rubrique.equals(categ)) {
                    categ = categ + "," + rubrique;
                }
                if (!titre.equals(rubrique)) {
                    categ = categ + "," + titre;
                }

                params.putString("ctnt_qual", categ);

                String additionalData = buildDataThatShouldBeDoneInsideKruxLibraryAlready();
                params.putString("app_launch_data", additionalData);
            }

            // A built event reaches the SDK only while StatsManager.sCanUseKrux is set.
            if (StatsManager.sCanUseKrux) {
                KruxEventAggregator.trackPageView("page", params, ux);
            }
        }
    }

    private static String buildDataThatShouldBeDoneInsideKruxLibraryAlready() {
        // Produces KRUX_PREFIX + "-launch-" plus the weekday and hour, for example
        // "-launch-lundi_14".
        return StatsConstants.KRUX_PREFIX + "-launch-" + DATE_FORMAT.format(new Date(System.currentTimeMillis()));
    }

    public static void initialize(Context context) {
        // The SDK hands the segment list back through this callback.
        KruxSegments segments = (list) -> setKruxSegmentsTarget(list);
        KruxEventAggregator.initialize(context, StatsConstants.KRUX_ID, segments, CommonsBase.DEBUG);
    }

    private static void setKruxSegmentsTarget(String list) {
        // The map is replaced, not cleared, on each callback; a null or empty list leaves it
        // empty.
        CommonsBase.sKruxSegmentsTarget = new HashMap<>();

        if (!TextUtils.isEmpty(list)) {
            String segment;
            // Each comma-separated segment becomes key "ks-" + segment with value "1", and
            // repeated segments collapse into one key.
            StringTokenizer strTok = new StringTokenizer(list, ",");
            while (strTok.hasMoreTokens()) {
                segment = strTok.nextToken();
                CommonsBase.sKruxSegmentsTarget.put("ks-" + segment, "1");
            }
        }
    }
}
