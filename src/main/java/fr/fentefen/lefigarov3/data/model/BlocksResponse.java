/*
 * Turns a page response into an ordered list of Section objects. Page holds a Ranking whose three
 * groups, keyed NewsAbo, News and Mobile, are walked in that order. Each group passes its blocs
 * one by one into a single shared output list. Each Bloc classifies itself with defineType,
 * formats its feed, and appends zero or more Sections, dropping any type listed in
 * CommonsBase.DISALLOWED_SECTION_TYPES. Event blocs also update the shared ArticleCommons.sEvents
 * map and save it to shared preferences, so building sections has effects beyond the returned
 * list.
 */
package fr.fentefen.lefigarov3.data.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import fr.fentefen.lefigarov3.ArticleCommons;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.CommonsLowerBase;
import fr.fentefen.lefigarov3.data.model.helper.SectionType;
import fr.fentefen.lefigarov3.utils.ArticleUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlocksResponse {

    /**
     * Types that still produce a section when the feed is missing or empty; every other type needs
     * at least one article.
     */
    private static final List<SectionType> ALLOWED_EMPTY_SECTION_TYPES = new ArrayList<>(Arrays.asList(
            SectionType.ADS,
            SectionType.WEATHER,
            SectionType.GAZETTE,
            SectionType.SMS_VIEW,
            SectionType.LONG,
            SectionType.ASTRO_IN_HP,
            SectionType.EVENT_PUSH));

    private Page page;

    public String getSectionUrl() {
        if (page != null) {
            return page.url;
        }
        return null;
    }

    /**
     * Returns null when page or its rankings is missing; otherwise a new list, which may be empty.
     */
    public List<Section> getSections(Context context) {
        if (page != null) {
            return page.getSections(context);
        }
        return null;
    }

    private class Page {
        private String url;
        private Ranking rankings;

        public List<Section> getSections(Context context) {
            return rankings != null ? rankings.getSections(context) : null;
        }
    }

    private class Ranking {
        private @SerializedName("NewsAbo")
        NewsAbo newsAbo;
        private @SerializedName("News")
        NewsAbo news;
        private @SerializedName("Mobile")
        NewsAbo mobile;

        /**
         * The group order fixes the section order, and it also decides which list article counts
         * as the first one on the page (see FIRST_LIST below).
         */
        public List<Section> getSections(Context context) {
            List<Section> sections = new ArrayList<>();
            if (newsAbo != null) {
                newsAbo.getSections(context, sections);
            }
            if (news != null) {
                news.getSections(context, sections);
            }
            if (mobile != null) {
                mobile.getSections(context, sections);
            }
            return sections;
        }
    }

    private class NewsAbo {
        private List<Bloc> blocs;
        private List<Section> result;

        /**
         * Appends to the caller's list rather than returning one, so sections from all blocs and
         * groups pile up in order.
         */
        public void getSections(Context context, List<Section> sections) {
            if (blocs != null) {
                for (Bloc bloc : blocs) {
                    bloc.getSections(context, sections, this);
                }
            }
        }
    }

    /**
     * One block of the page, filled by Gson; the JSON keys "titre" and "profil" map to title and
     * profile.
     */
    private class Bloc {
        private String type;
        private String skin;
        private String remoteId;

        @SerializedName("titre")
        private String title;

        @SerializedName("profil")
        private String profile;

        private String family;
        private Flux flux;

        private List<Media> medias;
        private List<Article> feed;

        private Metas metas;

        private class Flux {
            private List<Map<String, String>> paramfidji;
        }

        /**
         * Merges the list of maps into a map from each key to its distinct values, with values in
         * first-seen order. For example, [{a:1},{a:2,b:3},{a:1}] gives {a:[1,2], b:[3]}. Null maps
         * are skipped. A new map is built on each call.
         */
        private Map<String, List<String>> getParamFidji() {
            Map<String, List<String>> paramfidjis = new HashMap<>();
            if (flux != null && flux.paramfidji != null) {
                for (Map<String, String> paramfidji : flux.paramfidji) {
                    if (paramfidji != null) {
                        for (String paramfidjiKey : paramfidji.keySet()) {
                            if (!paramfidjis.containsKey(paramfidjiKey)) {
                                paramfidjis.put(paramfidjiKey, new ArrayList<String>());
                            }
                            if (!paramfidjis.get(paramfidjiKey)
                                    .contains(paramfidji.get(paramfidjiKey))) {
                                paramfidjis.get(paramfidjiKey)
                                        .add(paramfidji.get(paramfidjiKey));
                            }
                        }
                    }
                }
            }
            return paramfidjis;
        }

        /**
         * Get section to add in current issue
         *
         * @param context       Application context
         * @param sections      All sections
         * @param currentIssueData Information about Issue
         */
        public void getSections(Context context, List<Section> sections, NewsAbo currentIssueData) {
            SectionType sectionType = defineType(currentIssueData);
            // The feed is formatted before any section is built. The flag passed here is true,
            // while ArticlesResponse passes false.
            ArticleUtils.formatArticles(feed, true);
            Section section;
            // A section is built only for a type other than NONE that either has articles or is in
            // ALLOWED_EMPTY_SECTION_TYPES. For example, WEATHER with no feed passes, while TOPIC
            // with an empty feed is dropped.
            if (sectionType != SectionType.NONE && (feed != null && feed.size() > 0 || ALLOWED_EMPTY_SECTION_TYPES.contains(sectionType))) {
                switch (sectionType) {
                    case LIST:
                        // LIST is not an allowed-empty type, so feed is non-null and non-empty
                        // here. Each article becomes its own one-article Section.
                        for (int i = 0; i < feed.size(); i++) {
                            Article article = feed.get(i);
                            article.setSkin(skin);
                            List<Article> articles = new ArrayList<>();
                            articles.add(article);
                            // The type FIRST_LIST is used only when no section has been added yet
                            // from any group, so at most the page's first list item gets it.
                            if (i == 0 && sections.size() == 0) {
                                section = new Section(
                                        SectionType.FIRST_LIST.toString(),
                                        "",
                                        "",
                                        articles,
                                        skin,
                                        getParamFidji(),
                                        null);
                                addSection(section, sections);
                            } else {
                                section = new Section(
                                        sectionType.toString(),
                                        "",
                                        "",
                                        articles,
                                        skin,
                                        getParamFidji(),
                                        null);
                                addSection(section, sections);
                            }
                        }
                        break;
                    case SMS_VIEW:
                    case LONG:
                    case GAZETTE:
                        // These carry metas instead of articles and no parameter map; they may
                        // reach here with an empty feed.
                        section = new Section(sectionType.toString(), "", "", new ArrayList<Article>(), skin, null, metas);
                        addSection(section, sections);

                        break;
                    case EVENT_PUSH:
                        // Without event data no section is added, even though the type passed the
                        // check above. The event is saved before its section is built.
                        if (metas != null && metas.getEvent() != null) {
                            saveEvent(context, metas.getEvent());
                            section = new Section(
                                    sectionType.toString(),
                                    metas.getEventTopic(),
                                    "",
                                    new ArrayList<Article>(),
                                    skin,
                                    null,
                                    null);
                            addSection(section, sections);
                        }
                        break;
                    default:
                        List<Article> articles = new ArrayList<>();
                        if (feed != null) {
                            for (int i = 0; i < feed.size(); i++) {
                                // Keeps at most four articles, except TOPIC, which keeps the whole
                                // feed. For example, a 6-article feed gives 4 articles, or 6 for
                                // TOPIC. Allowed-empty types that land here, such as ADS or
                                // WEATHER with a null feed, get an empty list.
                                if (i < 4 || SectionType.TOPIC.equals(sectionType)) {
                                    Article article = feed.get(i);
                                    article.setSkin(skin);
                                    articles.add(article);
                                } else {
                                    break;
                                }
                            }
                        }
                        // Only this branch passes the bloc's remoteId and title into the Section.
                        section = new Section(
                                sectionType.toString(),
                                remoteId,
                                title,
                                articles,
                                skin,
                                getParamFidji(),
                                null);
                        addSection(section, sections);

                        break;
                }
            }
        }

        /**
         * Save new Event data
         *
         * @param context Application context
         * @param event   Event to store
         */
        private void saveEvent(Context context, Event event) {
            if (event != null) {
                // The date is formatted first, so the stored copy holds the formatted value. The
                // event replaces any earlier one with the same topic in the shared map, then the
                // whole map is written as JSON. commit writes synchronously.
                event.formatDate();
                ArticleCommons.sEvents.put(event.getTopic(), event);
                context.getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE)
                        .edit()
                        .putString("com.lefigaro.madamefigaro.settings.events_data", CommonsLowerBase.sGson.toJson(ArticleCommons.sEvents)).commit();
            }
        }

        /**
         * Add Section in list of sections if is a valid section for the app
         *
         * @param section  Current section
         * @param sections List sections of current issue
         */
        private void addSection(Section section, List<Section> sections) {
            // Drops null sections, sections with an empty type, and types listed in
            // CommonsBase.DISALLOWED_SECTION_TYPES, comparing by the type string.
            if (section != null && !TextUtils.isEmpty(section.getType()) &&
                    ! CommonsBase.DISALLOWED_SECTION_TYPES.contains(section.getType())) {
                sections.add(section);
            }
        }

        /**
         * Detect section type
         *
         * @param currentIssueData Current issue data
         * @return The type
         */
        private SectionType defineType(NewsAbo currentIssueData) {
            // A non-empty profile decides alone: the first enum constant whose hasProfile matches
            // wins, and if none matches, the result is NONE without trying the widget rules.
            SectionType sectionType = SectionType.NONE;

            if (!TextUtils.isEmpty(profile)) {
                for (SectionType type : SectionType.values()) {
                    if (type.hasProfile(profile)) {
                        return type;
                    }
                }
            } else if (!TextUtils.isEmpty(this.type)
                    && this.type.equals("Widget")
                    && !TextUtils.isEmpty(family) && metas != null) {
                // Service and Pub are distinct family values, so at most one of these branches
                // applies. An unknown service type or any other family leaves the result NONE.
                if (family.equals("Service")
                        && !TextUtils.isEmpty(metas.getServiceType())) {
                    if (metas.getServiceType().equals("weather")) {
                        sectionType = SectionType.WEATHER;
                    }
                    if (metas.getServiceType().equals("astrology")) {
                        sectionType = SectionType.ASTRO_IN_HP;
                    }
                    if (metas.getServiceType().equals("subscribeEventNotification")) {
                        sectionType = SectionType.EVENT_PUSH;
                    }
                }
                if (family.equals("Pub")) {
                    sectionType = SectionType.ADS;
                }
            }

            return sectionType;
        }

    }
}
