/*
 * Reply that holds a vehicle's year, brand, name and photo beside the shared success flag and
 * error message. Unlike VehicleInfo, the year is kept as a string, so an empty or non-numeric
 * value passes through here unconverted.
 */
package com.evtania.autodealer.android.object;

public class VehicleXmlResult extends AbstractXmlObject {
	private static final long serialVersionUID = -6019223104876431235L;

	private String year;
	private String brand;
	private String name;
	private String photo;

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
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

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
