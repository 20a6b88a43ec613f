/*
 * Reply that holds a vehicle id and a brand list beside the shared success flag and error message.
 * listBrand starts empty rather than null, so a reply with no brands can still be iterated.
 */
package com.evtania.autodealer.android.object;

import java.util.ArrayList;
import java.util.List;

public class AddInfoXmlResult extends AbstractXmlObject {
	private static final long serialVersionUID = -2351860907826544417L;

	private String vehicleId;
	private List<String> listBrand = new ArrayList<String>();

	public String getVehicleId() {
		return vehicleId;
	}

	public void setVehicleId(String vehicleId) {
		this.vehicleId = vehicleId;
	}

	public List<String> getListBrand() {
		return listBrand;
	}

	public void setListBrand(List<String> listBrand) {
		this.listBrand = listBrand;
	}
}
