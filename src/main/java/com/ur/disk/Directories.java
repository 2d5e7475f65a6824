/*
 * Resolves the standard folders: when the USER environment variable marks a robot session,
 * programs live at /programs, otherwise folders sit under the user's home.
 */
package com.ur.disk;

import java.io.File;

public class Directories {
	
	public static final String CONFIG_PATH_KEY = "config.path";

	/**
	 * Defaulting to dummy keeps isOnRobot from failing when USER is unset.
	 */
	private static final String USER = (System.getenv("USER") == null) ? "dummy" : System.getenv("USER");
	
	public static File programs() {
		if (isOnRobot()) {
			return new File("/programs");
		} else {
			return new File(home(), "programs");
		}
	}
	
	public static File urcontrol() {
		String configSettingsPath = System.getProperty(CONFIG_PATH_KEY);
		// Only an absolute config.path is used; a relative value such as conf falls back to
		// home/.urcontrol.
		if (configSettingsPath != null && configSettingsPath.startsWith("/")) {
			return new File(configSettingsPath);
		} else {
			return new File(home(), ".urcontrol");
		}
	}

	private static boolean isOnRobot() {
		if (USER.equals("kiosk") || USER.equals("root")) {
			return true;
		} else {
			return false;
		}
	}

	public static File firmware() {
		return new File(home()+"/firmware");
	}
	
	public static File home() {
		return new File(System.getProperty("user.home"));
	}
}
