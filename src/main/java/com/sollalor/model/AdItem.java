/*
 * Wraps one ad entry as a JSONObject whose getters read Name, Package and Icon. Each getter
 * returns "" and logs the error when its key is missing.
 */
package com.sollalor.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.sollalor.util.ErrorLogger;

public class AdItem extends JSONObject {

	/**
	 * Throws JSONException when json is not a JSON object; parseAdList catches this.
	 */
	public AdItem(String json) throws JSONException {
		super(json);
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
