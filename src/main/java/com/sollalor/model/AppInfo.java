/*
 * Wraps one app entry from the server's Key array as a JSONObject. The getters read AppId, Name,
 * Package and Icon. Each returns "" and logs through ErrorLogger when its key is missing, so
 * callers see no JSONException once the object is built.
 */
package com.sollalor.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.sollalor.util.ErrorLogger;

public class AppInfo extends JSONObject {

	public AppInfo(String json) throws JSONException {
		super(json);
	}

	public String getAppId() {
		String s = "";
		try {
			s = getString("AppId");
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return s;
	}

	public String getName() {
		String s = "";
		try {
			s = getString("Name");
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return s;
	}

	public String getPackage() {
		String s = "";
		try {
			s = getString("Package");
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return s;
	}

	public String getIcon() {
		String s = "";
		try {
			s = getString("Icon");
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return s;
	}
}
