/*
 * Holds one ad group's campaign id, name and ad list as AdManager builds it; only the ad list has
 * a getter.
 */
package com.sollalor.model;

import java.util.ArrayList;

public class AdGroup {

	private String campaignId,groupName;
	private ArrayList<AdItem> ads;

	public ArrayList<AdItem> getAds() {
		return ads;
	}

	public void setAds(ArrayList<AdItem> ads) {
		this.ads = ads;
	}

	public void setCampaignId(String cid) {
		this.campaignId = cid;
	}
	
	public void setGroupName(String name) {
		this.groupName=name;
	}

}
