/*
 * Reads the ad server's JSON replies. Each static method parses the whole raw string again and
 * pulls out one field or array, so a caller that needs several values parses the same text several
 * times. The scalar readers return false or "" when the text is not JSON or the key is absent. The
 * list readers take the array under "Key" and turn each element into a typed JSONObject subclass.
 * They always return a list, empty rather than null.
 */
package com.sollalor.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sollalor.util.ErrorLogger;

public class ResponseParser {

	/**
	 * Checks success, then response, then result, and reads only the first key present. For
	 * {"response":true,"success":false} the answer is false. A value that getBoolean cannot read
	 * gives false, and so does a reply with none of the keys.
	 */
	public static boolean parseSuccess(String res) {
		boolean b = false;
		try {
			JSONObject jobj = new JSONObject(res);

			if (jobj.has("success")) {
				b = jobj.getBoolean("success");
			} else if (jobj.has("response")) {
				b = jobj.getBoolean("response");
			} else if (jobj.has("result")) {
				b = jobj.getBoolean("result");
			}
		} catch (JSONException e) {
		}
		return b;
	}

	/**
	 * Gives "" when the text is not JSON or has no Msg key.
	 */
	public static String parseMessage(String res) {
		String s = "";
		try {
			JSONObject jobj = new JSONObject(res);
			if (jobj.has("Msg")) {
				s = jobj.getString("Msg");
			}
		} catch (JSONException e) {
		}
		return s;
	}

	public static String parseCampId(String res) {
		String s = "";
		try {
			JSONObject jobj = new JSONObject(res);
			if (jobj.has("GCampId")) {
				s = jobj.getString("GCampId");
			}
		} catch (JSONException e) {
		}
		return s;
	}

	public static String parseFavourite(String res) {
		String s = "";
		try {
			JSONObject jobj = new JSONObject(res);
			if (jobj.has("Favourite")) {
				s = jobj.getString("Favourite");
			}
		} catch (JSONException e) {
		}
		return s;
	}

	public static String parseGroupName(String res) {
		String s = "";
		try {
			JSONObject jobj = new JSONObject(res);
			if (jobj.has("GroupName")) {
				s = jobj.getString("GroupName");
			}
		} catch (JSONException e) {
		}
		return s;
	}

	/**
	 * Each element is serialized and parsed again into an AdItem. An exception partway through
	 * keeps the items already added: with a Key array of three entries whose second is not an
	 * object, one item is returned. A missing Key or an empty array gives an empty list.
	 */
	public static ArrayList<AdItem> parseAdList(String res) {
		ArrayList<AdItem> dataList = null;
		try {
			JSONObject jobj = new JSONObject(res);
			JSONArray jarr = jobj.getJSONArray("Key");
			if (jarr.length() > 0) {
				dataList = new ArrayList<AdItem>();
				for (int i = 0; i < jarr.length(); i++) {
					AdItem adItem = new AdItem(jarr.getJSONObject(i)
							.toString());
					dataList.add(adItem);
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return dataList == null ? new ArrayList<AdItem>() : dataList;
	}

	/**
	 * Same pattern as parseAdList, building RevenueAd entries.
	 */
	public static ArrayList<RevenueAd> parseRevenueAdList(String res) {
		ArrayList<RevenueAd> dataList = null;
		try {
			JSONObject jobj = new JSONObject(res);
			JSONArray jarr = jobj.getJSONArray("Key");
			if (jarr.length() > 0) {
				dataList = new ArrayList<RevenueAd>();
				for (int i = 0; i < jarr.length(); i++) {
					RevenueAd ad = new RevenueAd(jarr.getJSONObject(i)
							.toString());
					dataList.add(ad);
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return dataList == null ? new ArrayList<RevenueAd>() : dataList;
	}

	/**
	 * Same pattern as parseAdList, building AppInfo entries.
	 */
	public static ArrayList<AppInfo> parseAppInfoList(String res) {
		ArrayList<AppInfo> dataList = null;
		try {
			JSONObject jobj = new JSONObject(res);
			JSONArray jarr = jobj.getJSONArray("Key");
			if (jarr.length() > 0) {
				dataList = new ArrayList<AppInfo>();
				for (int i = 0; i < jarr.length(); i++) {
					AppInfo info = new AppInfo(jarr.getJSONObject(i)
							.toString());
					dataList.add(info);
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return dataList == null ? new ArrayList<AppInfo>() : dataList;
	}

	/**
	 * Same pattern as parseAdList, building CampaignInfo entries.
	 */
	public static ArrayList<CampaignInfo> parseCampaignList(String res) {
		ArrayList<CampaignInfo> dataList = null;
		try {
			JSONObject jobj = new JSONObject(res);
			JSONArray jarr = jobj.getJSONArray("Key");
			if (jarr.length() > 0) {
				dataList = new ArrayList<CampaignInfo>();
				for (int i = 0; i < jarr.length(); i++) {
					CampaignInfo info = new CampaignInfo(jarr.getJSONObject(i)
							.toString());
					dataList.add(info);
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return dataList == null ? new ArrayList<CampaignInfo>() : dataList;
	}
}
