/*
 * Fills one VehicleXmlResult from the vehicle-by-id response by mapping the year, brand, name and
 * photo children of the inherited ITEM element to the matching setters. parsingObject only wires
 * listeners; createObjectInstance supplies the object they write into during the later parse.
 */
package com.evtania.autodealer.android.service;

import android.sax.EndTextElementListener;
import android.sax.RootElement;

import com.evtania.autodealer.android.object.VehicleXmlResult;

/**
 * @Used for getting Vehicle infomation via vehicle id
 * **/
public class BaseGetVehicleInfoByIdService extends AbstractService<VehicleXmlResult>{
	/* Action */
	public static final String GET_VEHICLE_BY_ID_URL = "https://webservice.example/webservices/user_get_vehicle_by_vehicleid.php";

	/* Request parameter */
	public static final String VEHICLE_ID = "VehicleId";

	private static final String YEAR = "year";
	private static final String BRAND = "brand";
	private static final String NAME = "name";
	private static final String PHOTO = "photo";
	
	/**
	 * getChild is called on root once per field, but android.sax returns the existing child for a
	 * name already requested, so all four listeners sit under the same ITEM element. Each listener
	 * receives the whole text of its element once that element closes.
	 */
	@Override
	protected void parsingObject(final VehicleXmlResult vehicleXmlResult, RootElement root) {
		root.getChild(ITEM).getChild(YEAR).setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				vehicleXmlResult.setYear(body);
			}
		});
		
		root.getChild(ITEM).getChild(BRAND).setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				vehicleXmlResult.setBrand(body);
			}
		});

		root.getChild(ITEM).getChild(NAME).setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				vehicleXmlResult.setName(body);
			}
		});

		root.getChild(ITEM).getChild(PHOTO).setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				vehicleXmlResult.setPhoto(body);
			}
		});
	
	}

	@Override
	protected VehicleXmlResult createObjectInstance() {
		return new VehicleXmlResult();
	}

}
