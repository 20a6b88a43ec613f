/*
 * Serializable roadside assistance entry: carrier, policy and phone strings plus two separate int
 * ids.
 */
package com.evtania.autodealer.android.object;

import java.io.Serializable;

public class RoadsideAssistanceInfo implements Serializable{
	/**
	 * Fixed so that serialized instances stay readable after class edits that keep the fields
	 * compatible.
	 */
	private static final long serialVersionUID = 4451451033551731152L;

	private int id;
	private String roadsideCarrier;
	private String roadsidePolicy;
	private String roadsidePhone;
	
	/**
	 * Kept apart from id: the two are set and read independently, and both default to 0 until set.
	 */
	private int roadsideAssistanceId;
		
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getRoadsideCarrier() {
		return roadsideCarrier;
	}

	public void setRoadsideCarrier(String roadsideCarrier) {
		this.roadsideCarrier = roadsideCarrier;
	}

	public String getRoadsidePolicy() {
		return roadsidePolicy;
	}

	public void setRoadsidePolicy(String roadsidePolicy) {
		this.roadsidePolicy = roadsidePolicy;
	}

	public String getRoadsidePhone() {
		return roadsidePhone;
	}

	public void setRoadsidePhone(String roadsidePhone) {
		this.roadsidePhone = roadsidePhone;
	}

	public void setRoadsideAssistanceId(int roadsideAssistanceId) {
		this.roadsideAssistanceId = roadsideAssistanceId;
	}

	public int getRoadsideAssistanceId() {
		return roadsideAssistanceId;
	}
	
}
