/*
 * Maps layout profile names onto section kinds: each constant keeps its profile strings in a set,
 * and hasProfile checks whether a name belongs to it.
 */
package fr.fentefen.lefigarov3.data.model.helper;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public enum SectionType {
    LIST("liste", "standard", "titre_haut", "titre_bas", "photo_droite", "sans_photo", "editorial"),
    TOPIC("ensemble"),
    BLOC("photo_large","photo_gauche","grille_2","grille_3","grille_4","gouttiere_photo","gouttiere_titre","grenier", "zoom","palette","galerie","tryptique","full"),
    FIRST_LIST(""),
    NEWS(""),
    FLASH("timeline"),
    LONG("long"),
    GAZETTE("gazette"),
    NEW_GAZETTE("story"),
    SMS_VIEW("sms"),
    ADS(""),
    EVENT_PUSH(""),
    FAVOURITE_BLOC(""),
    RATE_ME(""),
    WEATHER(""),
    GAME(""),
    GAME_APP(""),
    ELECTIONS(""),
    ASTRO(""),
    TABOOLA(""),
    ASTRO_IN_HP(""),
    NONE("");

    private Set<String> profiles;

    SectionType(String ...profiles ) {
        this.profiles = new HashSet<>(Arrays.asList(profiles));
    }

    /**
     * Null or empty names never match, so constants built with only "" never match any profile.
     */
    public boolean hasProfile(String profile){
        return !TextUtils.isEmpty(profile) && profiles.contains(profile);
    }
}
