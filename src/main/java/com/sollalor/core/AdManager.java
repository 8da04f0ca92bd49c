/*
 * Sends requests to the ad server over HTTP and turns the replies into AdCallback events. Each
 * public request method first checks the network. If it is up, the method starts an HttpTask
 * tagged with a numeric request id and with this object as the callback. When the reply arrives,
 * onResponse switches on that id to choose a ResponseParser routine and a listener method. If the
 * network is down, the method tells the listener at once. A first-launch flag kept in the
 * activity's preferences gates openApp, so its request is sent only until the server once reports
 * success.
 */
package com.sollalor.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.sollalor.model.AdGroup;
import com.sollalor.model.AppInfo;
import com.sollalor.model.CampaignInfo;
import com.sollalor.model.ResponseParser;
import com.sollalor.model.RevenueAd;
import com.sollalor.net.HttpTask;
import com.sollalor.net.ResponseCallback;
import com.sollalor.util.ErrorLogger;
import com.sollalor.util.NetworkUtils;

import java.util.ArrayList;

public class AdManager implements ResponseCallback<String> {

	/**
	 * Must be an Activity, because both preference helpers cast it to Activity and the cast fails
	 * for any other Context.
	 */
	Context context;

	public AdManager(Context context, AdCallback listener) {
		this.listener = listener;
		this.context = context;
	}

	@Override
	public void onResponse(String res, int from_id) {
		// A reply with an empty body raises no callback at all. Otherwise each branch passes "-"
		// as the message on success and the server's Msg text on failure. Any exception is printed
		// and swallowed, so the listener hears nothing. Id 44, used by reportAdHit, matches no
		// case and is dropped by the default branch.
		switch (from_id) {

		// open app call
		case 65:
			try {
				if (!res.equals("")) {
					if (ResponseParser.parseSuccess(res)) {
						// Clearing the flag makes later openApp calls skip the request and report
						// false at once.
						saveFirstTimeFlag(false);
					}
					// Reports true only when the reply's success field is true; the reply is
					// parsed a second time here.
					listener.onFirstTimeChecked(ResponseParser.parseSuccess(res));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// exit ad detail
		case 42:
			try {
				if (!res.equals("")) {
					if (ResponseParser.parseSuccess(res)) {
						listener.onAppListLoaded(
								"-",
								ResponseParser.parseAppInfoList(res));
					} else {
						listener.onAppListLoaded(
								ResponseParser.parseMessage(res), null);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 43:
			try {
				if (!res.equals("")) {
					if (ResponseParser.parseSuccess(res)) {
						String campId = "";
						ArrayList<CampaignInfo> list = ResponseParser
								.parseCampaignList(res);
						// With an empty list campId stays "", so the listener gets "" instead of
						// an index error; otherwise the first campaign's id is passed.
						if (list.size() > 0) {
							campId = list.get(0).getCampId();
						}
						listener.onCampaignsLoaded("-", list, campId);

					} else {
						listener.onCampaignsLoaded(
								ResponseParser.parseMessage(res), null, "");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 48:
			try {
				if (!res.equals("")) {
					// Forwards only the Msg text and ignores the success field; it is "" when the
					// reply has no Msg.
					listener.onMessage(ResponseParser.parseMessage(res));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// app detail
		case 45:
			try {
				if (!res.equals("")) {

					if (ResponseParser.parseSuccess(res)) {
						listener.onRevenueAdsLoaded("-",
								ResponseParser.parseRevenueAdList(res));
					} else {
						listener.onRevenueAdsLoaded(
								ResponseParser.parseMessage(res), null);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		// group ads detail
		case 46:
			try {
				if (!res.equals("")) {
					if (ResponseParser.parseSuccess(res)) {

						// The id and the name come from the top-level GCampId and GroupName
						// fields, each "" if absent, while the ads come from the Key array.
						String camp_id = ResponseParser.parseCampId(res);
						String group_name = ResponseParser.parseGroupName(res);

						AdGroup adGroup = new AdGroup();
						adGroup.setCampaignId(camp_id);
						adGroup.setGroupName(group_name);
						adGroup.setAds(ResponseParser.parseAdList(res));

						listener.onGroupAdsLoaded("-", adGroup, camp_id);
					} else {
						listener.onGroupAdsLoaded(
								ResponseParser.parseMessage(res), null, "");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// favourite
		case 47:
			try {
				if (!res.equals("")) {
					if (ResponseParser.parseSuccess(res)) {
						listener.onFavourite(
								ResponseParser.parseMessage(res),
								ResponseParser.parseFavourite(res));
					} else {
						// On failure the status is always "-1", sent with the server's Msg instead
						// of the Favourite field.
						listener.onFavourite(
								ResponseParser.parseMessage(res), "-1");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The load callbacks receive "-" as the message on success; on failure they get the server's
	 * Msg or "Network is not available." together with null data.
	 */
	public interface AdCallback {
		public void onMessage(String message);

		public void onGroupAdsLoaded(String message, AdGroup group, String campId);

		public void onFavourite(String message, String status);

		public void onAppListLoaded(String message, ArrayList<AppInfo> appList);

		public void onCampaignsLoaded(String message, ArrayList<CampaignInfo> campList, String campId);

		public void onFirstTimeChecked(boolean done);

		public void onRevenueAdsLoaded(String message, ArrayList<RevenueAd> adList);
	}

	/**
	 * Writes to the preferences private to the current Activity, so another activity reading its
	 * own getPreferences does not see this flag. commit writes to storage before it returns.
	 */
	private void saveFirstTimeFlag(boolean flag) {
		SharedPreferences preferences = ((Activity) context)
				.getPreferences(Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("is_first_time", flag);
		editor.commit();
	}

	private boolean isFirstTime() {
		SharedPreferences preferences = ((Activity) context)
				.getPreferences(Activity.MODE_PRIVATE);
		// The default of true makes a fresh install count as a first launch until
		// saveFirstTimeFlag(false) runs.
		return preferences.getBoolean("is_first_time", true);
	}

	public AdCallback listener;

	/** Notifies api about open app metrics */
	public void openApp(String appId) {
		ErrorLogger.log("is_first: " + isFirstTime());
		if (NetworkUtils.isNetworkAvailable(context)) {
			// Offline, or after an earlier successful call, false is reported without sending any
			// request.
			if (isFirstTime()) {
				HttpTask httpTask = new HttpTask(this, 65);
				// appId is appended without encoding, so it must already be URL-safe.
				String url = "http://www.adserver.example/APICall/OpenAppCall.aspx?AppId="
						+ appId + "&Package=" + context.getPackageName();
				httpTask.execute(context, url, null, false);
			} else {
				listener.onFirstTimeChecked(false);
			}
		} else {
			listener.onFirstTimeChecked(false);
		}
	}

	/** Report about hit in the api service */
	public void reportAdHit(String targetAppId, String hitAppId, String remark) {
		if (NetworkUtils.isNetworkAvailable(context)) {
			HttpTask httpTask = new HttpTask(this, 44);
			// Each value is Uri-encoded, so spaces or & in the remark cannot break the query
			// string.
			String url = "http://www.adserver.example/APICall/HitAdsReport.aspx?TAppId="
					+ Uri.encode(targetAppId)
					+ "&HAppId="
					+ Uri.encode(hitAppId)
					+ "&Remark="
					+ Uri.encode(remark);
			httpTask.execute(context, url, null, false);
		} else {
			// An offline hit report is announced through onAppListLoaded with a null list.
			listener.onAppListLoaded("Network is not available.", null);
		}
	}

	/** Requests exit ad from server */
	public void fetchExitAd(String appId) {
		if (NetworkUtils.isNetworkAvailable(context)) {
			HttpTask httpTask = new HttpTask(this, 42);
			String url = "http://www.adserver.example/APICall/GetExitAdDetail.aspx?AppId="
					+ appId;
			httpTask.execute(context, url, null, false);	
		} else {
			listener.onAppListLoaded("Network is not available.", null);
		}
	}
	/** Requests app details from api service */
	public void fetchAppDetail(String appId) {
		if (NetworkUtils.isNetworkAvailable(context)) {
			HttpTask httpTask = new HttpTask(this, 45);
			String url = "http://www.adserver.example/APICall/AppDetail.aspx?AppId="
					+ appId;
			httpTask.execute(context, url, null, false);
			
		} else {
			// Offline, the failure arrives through onRevenueAdsLoaded with a null list.
			listener.onRevenueAdsLoaded("Network is not available.", null);
		}
	}
	/** Requests group ads details */
	public void fetchGroupAds(String groupCampId) {
		if (NetworkUtils.isNetworkAvailable(context)) {
			HttpTask httpTask = new HttpTask(this, 46);
			String url = "http://www.adserver.example/APICall/GetGroupAdsDetail.aspx?GCampId="
					+ groupCampId;
			httpTask.execute(context, url, null, false);
		} else {
			// Offline, the failure arrives with a null group and an empty campaign id.
			listener.onGroupAdsLoaded("Network is not available.", null, "");
		}
	}
}
