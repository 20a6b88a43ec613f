/*
 * Result object that can carry one roadside record in its own carrier, policy, phone and id
 * fields, and also a list of RoadsideAssistanceInfo entries. The single record and the list are
 * stored independently.
 */
package com.evtania.autodealer.android.object;

import java.util.ArrayList;
import java.util.List;

public class RoadsideAssitanceXmlResult extends AbstractXmlObject {
	private static final long serialVersionUID = 6980485858285253797L;
	
	private String roadsideCarrier;

	private String roadsidePolicy;
	
	private String roadsidePhone;
	
	/**
	 * Created empty by the constructor, so it is non-null until setListRoadside passes null.
	 * getListRoadside returns this same list, so adding to it changes the stored list.
	 */
	private List<RoadsideAssistanceInfo> listRoadside;
	
	private int roadsideAssistanceId;
	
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

	public RoadsideAssitanceXmlResult() {
		this.listRoadside=new ArrayList<RoadsideAssistanceInfo>();
	}

	public List<RoadsideAssistanceInfo> getListRoadside() {
		return listRoadside;
	}

	public void setListRoadside(List<RoadsideAssistanceInfo> listRoadside) {
		this.listRoadside = listRoadside;
	}


}
