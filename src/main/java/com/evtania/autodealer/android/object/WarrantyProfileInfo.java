/*
 * Serializable warranty record for one vehicle: carrier, policy, deductible, contact, expiration,
 * vehicle and photo strings plus two status flags. copy builds a new instance field by field.
 */
package com.evtania.autodealer.android.object;

import java.io.Serializable;

public class WarrantyProfileInfo implements Serializable{
	
	private static final long serialVersionUID = -6667154472792468976L;
	
	private String carrier;
	private String policy;
	/**
	 * deductible, expirationDate and expirationMileage are stored as text, so nothing here parses,
	 * compares or validates them as amounts, dates or mileage.
	 */
	private String deductible;
	private String phone;
	private String email;
	private String expirationDate;
	private String expirationMileage;
	private String vehicleDisplay;
	/**
	 * vehicleId and vehicleDisplay are separate strings; changing one does not update the other.
	 */
	private String vehicleId;
	private String photo;
	/**
	 * Two independent flags, both false by default; nothing here stops both being true at once.
	 */
	private boolean isWarrantyFinish;
	private boolean isWarrantyWaiting;

	public String getVehicleId() {
		return vehicleId;
	}

	public void setVehicleId(String vehicleId) {
		this.vehicleId = vehicleId;
	}

	public String getCarrier() {
		return carrier;
	}

	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	public String getPolicy() {
		return policy;
	}

	public void setPolicy(String policy) {
		this.policy = policy;
	}

	public String getDeductible() {
		return deductible;
	}

	public void setDeductible(String deductible) {
		this.deductible = deductible;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getVehicleDisplay() {
		return vehicleDisplay;
	}

	public void setVehicleDisplay(String vehicleDisplay) {
		this.vehicleDisplay = vehicleDisplay;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public boolean isWarrantyFinish() {
		return isWarrantyFinish;
	}

	public void setWarrantyFinish(boolean isWarrantyFinish) {
		this.isWarrantyFinish = isWarrantyFinish;
	}
	
	/**
	 * Copies all twelve fields, including expirationDate, expirationMileage and isWarrantyWaiting,
	 * whose accessors sit below. Every field is a String or a boolean, so the result shares no
	 * mutable state with this object. A new field must be added here too, or copies will lose it.
	 */
	public WarrantyProfileInfo copy(){
		WarrantyProfileInfo result=new WarrantyProfileInfo();
		result.setCarrier(getCarrier());
		result.setExpirationDate(getExpirationDate());
		result.setExpirationMileage(getExpirationMileage());
		result.setDeductible(getDeductible());
		result.setEmail(getEmail());
		result.setPhone(getPhone());
		result.setPolicy(getPolicy());
		result.setVehicleId(getVehicleId());
		result.setVehicleDisplay(getVehicleDisplay());
		result.setPhoto(getPhoto());
		result.setWarrantyFinish(isWarrantyFinish());
		result.setWarrantyWaiting(isWarrantyWaiting());
		
		return result;
	}

	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}

	public String getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationMileage(String expirationMileage) {
		this.expirationMileage = expirationMileage;
	}

	public String getExpirationMileage() {
		return expirationMileage;
	}

	public void setWarrantyWaiting(boolean isWarrantyWaiting) {
		this.isWarrantyWaiting = isWarrantyWaiting;
	}

	public boolean isWarrantyWaiting() {
		return isWarrantyWaiting;
	}
	
	
	
}
