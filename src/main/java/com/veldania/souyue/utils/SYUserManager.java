package com.veldania.souyue.utils;

import com.veldania.souyue.module.User;

/**
 * The signed-in user, as sign-in stored it in SYSharedPreferences ("userName", "name", "image").
 */
public class SYUserManager {

	private static SYUserManager instance;

	public static synchronized SYUserManager getInstance() {
		if (instance == null) {
			instance = new SYUserManager();
		}
		return instance;
	}

	/**
	 * Null when nobody is signed in.
	 */
	public User getUser() {
		SYSharedPreferences sp = SYSharedPreferences.getInstance();
		String userName = sp.getString("userName", null);
		if (userName == null) {
			return null;
		}
		return new User(userName, sp.getString("name", ""), sp.getString("image", ""));
	}

	public String getUserName() {
		User user = getUser();
		return user == null ? null : user.userName();
	}
}
