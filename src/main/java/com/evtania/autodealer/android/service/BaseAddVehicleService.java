/*
 * Parses the reply to an add-vehicle request, copying the text of <vehicle_id> and <photo> under
 * <data><item> into the result next to the shared success and error fields.
 */
package com.evtania.autodealer.android.service;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;

import com.evtania.autodealer.android.object.AddVehicleXmlResult;

public class BaseAddVehicleService extends AbstractService<AddVehicleXmlResult> {

	public static final String ADD_VEHICLE_URL = "https://dealerapp.example/webservices/user_new_vehicle.php";
	
	public static final String USER_ID = "UserId"; 
	
	public static final String DEALER_ID = "DealerId";
	
	public static final String VIN = "VIN";
	
	public static final String BRAND = "Brand";
	
	public static final String NAME = "Name";
	
	public static final String YEAR = "Year";
	
	public static final String LICENSEPLATE = "LicensePlate";
	
	public static final String CURRENTMILEAGE = "CurrentMileage";
	
	public static final String ANNUALMILEAGE = "AnnualMileage";
	
	public static final String PHOTO = "Photo";
	
	private static final String VEHICLE_ID = "vehicle_id";
	
	/**
	 * Maps the reply element <photo>, distinct from the public PHOTO whose value is "Photo"; XML
	 * element names match case-sensitively.
	 */
	private static final String VEHICLE_PHOTO = "photo";
	
	@Override
	protected void parsingObject(final AddVehicleXmlResult result,
			RootElement data) {
		Element itemElement = data.getChild(ITEM);
		
		Element vehicleIdElement = itemElement.getChild(VEHICLE_ID);
		vehicleIdElement.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				// Text is stored as received, untrimmed; if the element is absent the setter is
				// never called and the result keeps whatever createObjectInstance gave it.
				result.setVehicleId(body);
			}
		});
		
		Element vehiclePhotoElement = itemElement.getChild(VEHICLE_PHOTO);
		vehiclePhotoElement.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				result.setPhoto(body);
			}
		});
	}

	@Override
	protected AddVehicleXmlResult createObjectInstance() {
		return new AddVehicleXmlResult();
	}

}
