/*
 * Reply that holds a vehicle id and a photo string beside the shared success flag and error
 * message. Both stay null until they are set.
 */
package com.evtania.autodealer.android.object;

public class AddVehicleXmlResult extends AbstractXmlObject {
	private static final long serialVersionUID = 1630496712094380755L;

	private String vehicleId;
	private String photo;

	public String getVehicleId() {
		return vehicleId;
	}

	public void setVehicleId(String vehicleId) {
		this.vehicleId = vehicleId;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
