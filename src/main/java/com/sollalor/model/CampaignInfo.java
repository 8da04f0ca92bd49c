/*
 * Wraps one campaign as a JSONObject; getCampId returns its CampId, or "" after logging when the
 * key is absent.
 */
package com.sollalor.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.sollalor.util.ErrorLogger;

public class CampaignInfo extends JSONObject {

	public CampaignInfo(String json) throws JSONException {
		super(json);
	}

	public String getCampId() {
		String s = "";
		try {
			s = getString("CampId");
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return s;
	}
}
