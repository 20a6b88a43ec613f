/*
 * Reply that holds one vehicle id, null until set, beside the shared success flag and error
 * message.
 */
package com.evtania.autodealer.android.object;

public class DeleteVehicleXmlResult extends AbstractXmlObject {
	private static final long serialVersionUID = 8075329301527717620L;

	private String vehicleId;

	public String getVehicleId() {
		return vehicleId;
	}

	public void setVehicleId(String vehicleId) {
		this.vehicleId = vehicleId;
	}
}
