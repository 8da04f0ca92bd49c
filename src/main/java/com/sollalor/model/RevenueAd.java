/*
 * Wraps one ad entry as a JSONObject; getRevenueAd reads the IsRevenewAd key as text, or returns
 * "" after logging when it is absent.
 */
package com.sollalor.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.sollalor.util.ErrorLogger;

public class RevenueAd extends JSONObject {

	public RevenueAd(String json) throws JSONException {
		super(json);
	}

	public String getRevenueAd() {
		String s = "";
		try {
			s = getString("IsRevenewAd");
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return s;
	}
}
