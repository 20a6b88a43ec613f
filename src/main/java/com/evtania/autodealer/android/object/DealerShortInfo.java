/*
 * Serializable summary of a dealer: its id, name, icon URL, vehicle number and vehicle id as
 * strings, plus a list of brands. copy gives an instance whose brand list can be edited without
 * touching the original's.
 */
package com.evtania.autodealer.android.object;

import java.util.ArrayList;
import java.util.List;

import java.io.Serializable;

public class DealerShortInfo implements Serializable {
	private static final long serialVersionUID = -1394521853070432611L;

	private String dealerId;
	private String name;
	private String iconUrl;
	private String vehicleNumber;
	private String vehicleId;
	private List<String> listBrand = new ArrayList<String>();

	public String getDealerId() {
		return dealerId;
	}

	public void setDealerId(String dealerId) {
		this.dealerId = dealerId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getVehicleNumber() {
		return vehicleNumber;
	}

	public void setVehicleNumber(String vehicleNumber) {
		this.vehicleNumber = vehicleNumber;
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

	/**
	 * Copies field by field. The strings can be shared because String is immutable, but listBrand
	 * goes into a new ArrayList, so adding a brand to or removing one from the copy leaves the
	 * original unchanged. A null listBrand makes the ArrayList constructor throw
	 * NullPointerException.
	 */
	public DealerShortInfo copy() {
		DealerShortInfo result = new DealerShortInfo();
		result.setDealerId(dealerId);
		result.setName(name);
		result.setIconUrl(iconUrl);
		result.setVehicleNumber(vehicleNumber);
		result.setVehicleId(vehicleId);
		result.setListBrand(new ArrayList<String>(listBrand));
		return result;
	}
}
