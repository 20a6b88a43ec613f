/*
 * Parses the reply to an add-info request: on top of the shared success and error fields it reads
 * <data><item><vehicle_id>, whose text carries a vehicle id and optionally a brand.
 */
package com.evtania.autodealer.android.service;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;

import com.evtania.autodealer.android.object.AddInfoXmlResult;

public class BaseAddInfoService extends AbstractService<AddInfoXmlResult> {

	public static final String ADD_INFO_URL = "https://dealerapp.example/webservices/user_vehicle.php";
	
	public static final String USER_ID = "UserId"; 
	
	public static final String DEALER_ID = "DealerId";
	
	public static final String VIN = "VIN";
	
	public static final String VEHICLE_MILEAGE = "VehicleMileage";
	
	public static final String FIRSTNAME = "FirstName";
	
	public static final String LASTNAME = "LastName";
	
	public static final String PHONENUMBER = "PhoneNumber";
	
	public static final String ESTIMATED_MILEAGE = "EstimatedAnnualMileage";
	
	private static final String VEHICLE_ID = "vehicle_id";
	
	@Override
	protected void parsingObject(final AddInfoXmlResult result, RootElement data) {
		Element itemElement = data.getChild(ITEM);
		
		Element vehicleIdElement = itemElement.getChild(VEHICLE_ID);
		vehicleIdElement.setEndTextElementListener(new EndTextElementListener() {
			
			// value has the form "vehicleId|brand"
			@Override
			public void end(String body) {
				// The pipe is escaped because split takes a regex, and a bare | would match the
				// empty string. For "12 | Ford" the id becomes "12" and "Ford" is appended to the
				// brand list; for "12" only the id is set.
				result.setVehicleId(body.split("\\|")[0].trim());
				
				if(body.split("\\|").length > 1){
					
					result.getListBrand().add(body.split("\\|")[1].trim());
				}
			}
			
		});
		
	}

	@Override
	protected AddInfoXmlResult createObjectInstance() {
		return new AddInfoXmlResult();
	}

}
