/*
 * Reply that holds a user id, an e-mail, a dealer count, a vehicle id and a brand list beside the
 * shared success flag and error message. totalDealer is an int and reads 0 until set, the strings
 * read null, and listBrand starts as an empty list rather than null.
 */
package com.evtania.autodealer.android.object;

import java.util.ArrayList;
import java.util.List;

public class AuthenticationXmlResult extends AbstractXmlObject {
	private static final long serialVersionUID = 4170261853398702218L;

	private String userId;
	private String userEmail;
	private int totalDealer;
	private String vehicleId;
	private List<String> listBrand = new ArrayList<String>();

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public int getTotalDealer() {
		return totalDealer;
	}

	public void setTotalDealer(int totalDealer) {
		this.totalDealer = totalDealer;
	}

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
