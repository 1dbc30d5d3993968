/*
 * Loads user.properties from FileManager's path once, through the holder idiom, and answers
 * whether the developer flag is set.
 */
package com.welreria.ecable.utils;

import com.sparescripts.utils.PropertiesUtils;

import java.util.Properties;

public class UserProperties {

	private Properties user = null;
	
	private UserProperties() {
		 user = PropertiesUtils.load(FileManager.getInstance().getFileFullPath("user.properties"));
	}
	
	/**
	 * JVM class initialization runs the constructor exactly once, on the first getInstance call.
	 */
	private static class UserPropertiesInstance {
        private static final UserProperties INSTANCE = new UserProperties();
    }
	
	public static UserProperties getInstance() {
		return UserPropertiesInstance.INSTANCE;
	}
	
	public boolean developerModeEnabled() {
		if(user == null) {
			return false;
		}
		String value = user.getProperty("developer");
		if(value == null) {
			return false;
		}
		// Boolean.valueOf is true only for "true", ignoring case, so any other text counts as
		// false.
		return Boolean.valueOf(value);
	}
}
