/*
 * Holds the login reply that Gson fills from JSON and turns it into a User. Role fields are keyed
 * by numeric ids, and a role counts as held when its field is not null. From those fields the
 * class derives a premium level, a stats category, a pipe-joined id list and a readable role list,
 * and getUser passes all of them to the User it builds.
 */
package fr.fentefen.lefigarov3.data.model.helper;

import com.google.gson.annotations.SerializedName;

import fr.fentefen.lefigarov3.data.model.User;

public class LoginResponse {

    public static final int LOGIN = 1;
    public static final int LOGIN_NO_ACCESS = 2;
    public static final int NOT_LOGIN = 3;
    public static final int CONNECTION_ERROR = 4;
    public static final int LOGOUT = 6;

    private String uid;
    @SerializedName("error_code")
    private int errorCode;
    @SerializedName("error_message")
    private String errorMessage;
    private String avatar;
    private Role roles;
    private String mail;
    private String name;


    /**
     * A reply without roles gives level 0.
     */
    private int getPremiumLevel(){
        if (roles == null)
            return 0;
        return roles.getPremiumLevel();
    }

    /**
     * Any positive error code counts as a failure; zero or a negative code does not.
     */
    private boolean isError() {
        return errorCode > 0;
    }

    private boolean isJournalist() {
        return roles != null && roles.journaliste != null;
    }

    private boolean isBoursePremium(){return roles != null && roles.boursePremium != null;}

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Returns null when the reply carries an error, and otherwise builds the User from the reply
     * fields, the derived role values and the caller's origin.
     */
    public User getUser(String origin){

        String avatarUrl = avatar != null ?  avatar.replaceAll("\\/", "/") : avatar;

        return isError() ? null : new User(getPremiumLevel(), mail, uid, avatarUrl, roles.toString(), roles.getStatCategory(), roles.getGTMStatCategory(),name,origin,isJournalist(),isBoursePremium());
    }


    /**
     * Each field is filled when the JSON roles object holds the matching numeric key, and its
     * string value is only ever checked against null.
     */
    private class Role {

        @SerializedName("3")
        private String plus;
        @SerializedName("4")
        private String connect;
        @SerializedName("5")
        private String select;
        @SerializedName("6")
        private String business;
        @SerializedName("7")
        private String expert;
        @SerializedName("8")
        private String journaliste;
        @SerializedName("9")
        private String communityManager;
        @SerializedName("10")
        private String adminBis;
        @SerializedName("15")
        private String niveauZero;
        @SerializedName("16")
        private String niveauUn;
        @SerializedName("17")
        private String niveauDeaux;
        @SerializedName("18")
        private String editeur;
        @SerializedName("19")
        private String print;
        @SerializedName("20")
        private String boursePremium;
        @SerializedName("24")
        private String privileges;

        /**
         * The highest tier that matches wins: privileges gives 3, any of the eight listed roles
         * gives 2, and select alone gives 1. For example select together with plus gives 2, and no
         * roles at all gives 0.
         */
        private int getPremiumLevel() {
            int premium = 0;
            if(privileges != null)
                premium = 3;
            else if(business != null || print != null || expert != null || plus != null || journaliste != null || communityManager != null || adminBis != null || editeur != null)
                premium = 2;
            else if(select != null)
                premium = 1;
            return premium;
        }

        /**
         * plus wins over select, and select over business; with none of these the category is 4.
         * print then adds 190, so plus with print gives 193.
         */
        public int getStatCategory() {
            int statCategory = 0;
            if(plus != null)
                statCategory = 3;
            else if(select != null)
                statCategory = 5;
            else if(business != null)
                statCategory = 6;
            else
                statCategory = 4;
            if(print != null)
                statCategory += 190;

            return statCategory;
        }

        /**
         * Joins the ids of the roles held with pipes, then drops the trailing pipe, so plus and
         * select give "3|5" and no roles give "".
         */
        public String getGTMStatCategory() {
            StringBuilder roleString = new StringBuilder();
            if(plus != null)
                roleString.append("3|");
            if(connect != null)
                roleString.append("4|");
            if(select != null)
                roleString.append("5|");
            if(business != null)
                roleString.append("6|");
            if(print != null)
                roleString.append("19|");
            if(print != null)
                roleString.append("19|");
            if(boursePremium != null)
                roleString.append("20|");
            if(privileges != null)
                roleString.append("24|");
            if(roleString.length() > 0)
                roleString.delete(roleString.length() - 1, roleString.length());
            return roleString.toString();
        }

        @Override
        public String toString() {
            // Lists the roles held as names separated by commas.
            StringBuilder roleString = new StringBuilder();
            if(plus != null)
                roleString.append("plus, ");
            if(connect != null)
                roleString.append("connect, ");
            if(select != null)
                roleString.append("select, ");
            if(business != null)
                roleString.append("business, ");
            if(expert != null)
                roleString.append("expert, ");
            if(journaliste != null)
                roleString.append("journaliste, ");
            if(communityManager != null)
                roleString.append("communityManager, ");
            if(adminBis != null)
                roleString.append("adminBis, ");
            if(niveauZero != null)
                roleString.append("niveauZero, ");
            if(niveauUn != null)
                roleString.append("niveauUn, ");
            if(niveauDeaux != null)
                roleString.append("niveauDeaux, ");
            if(editeur != null)
                roleString.append("editeur, ");
            if(print != null)
                roleString.append("print, ");
            if(boursePremium != null)
                roleString.append("boursePremium , ");
            if(privileges != null)
                roleString.append("privileges, ");

            // Deleting the last two characters removes the final ", ", so plus and select give
            // "plus, select".
            if(roleString.length() > 0)
                roleString.delete(roleString.length() - 2, roleString.length());
            return roleString.toString();
        }
    }

}
