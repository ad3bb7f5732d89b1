/*
 * User holds the logged-in account and is stored as Gson JSON in one SharedPreferences string;
 * saveUser writes it and loadUserFromSave reads it back. avatarBitmap is transient, so it is never
 * serialized, and loadUserFromSave reloads it from a file in the app's files directory named after
 * the avatar URL. Changes made through setters stay in memory until saveUser runs again.
 */
package fr.fentefen.lefigarov3.data.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.webkit.URLUtil;

import fr.fentefen.lefigarov3.CommonsLowerBase;

import java.io.File;

public class User {
	private int premiumLevel;

	private String mail;

	private String userId;

	private String avatar;

	private String roles;

	private int statCategory;

	private String gtmStatCategory;

	private String name;

	private String md5Password;

	private transient Bitmap avatarBitmap;

	private boolean isJournalist;

	private boolean isBoursePremium;

	public User(int premiumLevel, String mail, String userId, String avatar, String roles, int statCategory, String gtmStatCategory, String name, String md5Password,
			boolean isJournalist, boolean isBoursePremium) {
		this.premiumLevel = premiumLevel;
		this.mail = mail;
		this.userId = userId;
		this.avatar = avatar;
		this.roles = roles;
		this.statCategory = statCategory;
		this.gtmStatCategory = gtmStatCategory;
		this.name = name;
		this.md5Password = md5Password;
		this.isJournalist = isJournalist;
		this.isBoursePremium = isBoursePremium;
	}

	/**
	 * Returns null when nothing was saved. The avatar file name comes from URLUtil.guessFileName
	 * on the avatar URL; if that file is absent the bitmap stays null, and decodeFile also yields
	 * null for an unreadable image.
	 */
	public static User loadUserFromSave(Context context) {
		User user = null;

		SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE);
		String userJson = preferences.getString("com.lefigaro.madamefigaro.settings.user_logged", "");
		if (!TextUtils.isEmpty(userJson)) {
			user = CommonsLowerBase.sGson.fromJson(userJson, User.class);
			if (user != null && !TextUtils.isEmpty(user.getAvatar())) {
				File fileAvatar = new File(context.getFilesDir(), URLUtil.guessFileName(user.getAvatar(), null, null));
				if (fileAvatar.exists()) {
					user.setAvatarBitmap(BitmapFactory.decodeFile(fileAvatar.getAbsolutePath()));
				}
			}
		}

		return user;
	}

	public String getAvatar() {
		return avatar;
	}

	public Bitmap getAvatarBitmap() {
		return avatarBitmap;
	}

	public String getGtmStatCategory() {
		return gtmStatCategory;
	}

	public String getMail() {
		return mail;
	}

	public String getMd5Password() {
		return md5Password;
	}

	public String getName() {
		return name;
	}

	public int getPremiumLevel() {
		return premiumLevel;
	}

	/**
	 * Journalist wins over premium, e.g. a journalist with premiumLevel 2 gives "journalist"; a
	 * non-journalist with level 0 gives "free".
	 */
	public String getReportMistakeRole() {
		return (isJournalist ? "journalist" : isPremiumUser() ? "premium" : "free");
	}

	public String getRoles() {
		return roles;
	}

	public int getStatCategory() {
		return statCategory;
	}

	public String getUserId() {
		return userId;
	}

	public boolean isBoursePremium() {
		return isBoursePremium;
	}

	public boolean isJournalist() {
		return isJournalist;
	}

	/**
	 * Any positive level counts, so 1 and 3 are both premium.
	 */
	public boolean isPremiumUser() {
		return premiumLevel > 0;
	}

	/**
	 * commit writes synchronously on the calling thread, and its result is ignored.
	 */
	public void saveUser(Context context) {
		context.getApplicationContext().getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE).edit()
				.putString("com.lefigaro.madamefigaro.settings.user_logged", CommonsLowerBase.sGson.toJson(this)).commit();
	}

	public void setAvatarBitmap(Bitmap avatarBitmap) {
		this.avatarBitmap = avatarBitmap;
	}

	public void setBoursePremium(boolean isBoursePremium) {
		this.isBoursePremium = isBoursePremium;
	}

	public void setMd5Password(String md5Password) {
		this.md5Password = md5Password;
	}

}
