/*
 * Serializable record of one vehicle: id, icon, brand, name, VIN, licence plate and two mileage
 * figures as strings, and the model year as an int. A year of 0 means unset, and getStringYear
 * turns that into an empty string for display. copy gives an instance that can be edited without
 * changing the original.
 */
package com.evtania.autodealer.android.object;

import java.io.Serializable;

public class VehicleInfo implements Serializable {
	private static final long serialVersionUID = 3447826905931640117L;

	private String vehicleId;
	private String vehicleIcon;
	/**
	 * Reads 0 until set; getStringYear treats 0 and any negative value as having no year.
	 */
	private int year;
	private String brand;
	private String name;
	private String vin;
	private String licensePlate;
	private String currentMileage;
	private String annualMileage;

	public String getVehicleId() {
		return vehicleId;
	}

	public void setVehicleId(String vehicleId) {
		this.vehicleId = vehicleId;
	}

	public String getVehicleIcon() {
		return vehicleIcon;
	}

	public void setVehicleIcon(String vehicleIcon) {
		this.vehicleIcon = vehicleIcon;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getLicensePlate() {
		return licensePlate;
	}

	public void setLicensePlate(String licensePlate) {
		this.licensePlate = licensePlate;
	}

	public String getCurrentMileage() {
		return currentMileage;
	}

	public void setCurrentMileage(String currentMileage) {
		this.currentMileage = currentMileage;
	}

	public String getAnnualMileage() {
		return annualMileage;
	}

	public void setAnnualMileage(String annualMileage) {
		this.annualMileage = annualMileage;
	}

	/**
	 * Example: a year of 2009 gives "2009", while 0 or -1 gives "", so a view shows the field
	 * blank rather than a zero.
	 */
	public String getStringYear() {
		return year > 0 ? String.valueOf(year) : "";
	}

	/**
	 * Every field is a String or an int, so this shallow copy is already independent: a setter
	 * called on the copy never changes the original. A field added to the class must also be
	 * copied here, or copies will leave it at its default.
	 */
	public VehicleInfo copy() {
		VehicleInfo result = new VehicleInfo();
		result.setVehicleId(vehicleId);
		result.setVehicleIcon(vehicleIcon);
		result.setYear(year);
		result.setBrand(brand);
		result.setName(name);
		result.setVin(vin);
		result.setLicensePlate(licensePlate);
		result.setCurrentMileage(currentMileage);
		result.setAnnualMileage(annualMileage);
		return result;
	}
}
