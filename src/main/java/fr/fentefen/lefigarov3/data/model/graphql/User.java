package fr.fentefen.lefigarov3.data.model.graphql;

import java.util.List;

/**
 * The signed-in account user (CommonsBase.sUser), built by UserMeResponse.getUser() and saved as JSON in the prefs.
 * premiumLevel: 0 none, 1 access, 2 premium, 3 premium plus (UserMeResponse.PREMIUM_LEVEL).
 */
public class User {

    private static final String[] PREMIUM_LEVEL_NAMES = {"none", "access", "premium", "premium_plus"};

    private String id;
    private int legacyId;
    private String email;
    private String firstName;
    private String lastName;
    private String userName;
    private int premiumLevel;
    private String statRoles;
    private UserAdKeywords userAdKeywords;
    private String milibrisId;
    private List<String> newsLetters;

    public User(String id, int legacyId, String email, String firstName, String lastName, String userName, int premiumLevel,
                String statRoles, UserAdKeywords userAdKeywords, String milibrisId) {
        this.id = id;
        this.legacyId = legacyId;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.userName = userName;
        this.premiumLevel = premiumLevel;
        this.statRoles = statRoles;
        this.userAdKeywords = userAdKeywords;
        this.milibrisId = milibrisId;
    }

    public String getId() { return id; }

    public int getLegacyId() { return legacyId; }

    /** The id the stats know the user by: the legacy account id. */
    public String getUserId() { return String.valueOf(legacyId); }

    public String getEmail() { return email; }

    public String getFirstName() { return firstName; }

    public String getLastName() { return lastName; }

    public String getUserName() { return userName; }

    public int getPremiumLevel() { return premiumLevel; }

    public boolean isPremium() { return premiumLevel > 0; }

    /** The stats category of the user: its premium level. */
    public int getStatCategory() { return premiumLevel; }

    /** The offer slugs joined with "_", null without offers. */
    public String getStatRoles() { return statRoles; }

    public String getTextPremiumLevel() {
        return PREMIUM_LEVEL_NAMES[Math.max(0, Math.min(premiumLevel, PREMIUM_LEVEL_NAMES.length - 1))];
    }

    /** The subscription state sent to the ad servers for a signed-in user (see AdsUtils.getEtatAboProperty). */
    public String getAboInfo() { return isPremium() ? "abonne_connecte" : "inscrit"; }

    public UserAdKeywords getUserAdKeywords() { return userAdKeywords; }

    public String getMilibrisId() { return milibrisId; }

    public List<String> getNewsLetters() { return newsLetters; }

    public void setNewsLetters(List<String> newsLetters) { this.newsLetters = newsLetters; }
}
