/*
 * Parses the reply to a delete-vehicle request, storing the text of <data><item><vehicle_id> in
 * the result next to the shared success and error fields.
 */
package com.evtania.autodealer.android.service;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;

import com.evtania.autodealer.android.object.DeleteVehicleXmlResult;

public class BaseDeleteVehicleService extends AbstractService<DeleteVehicleXmlResult> {
	
	public static final String DELETE_VEHICLE_URL = "https://dealerapp.example/webservices/user_delete_vehicle_by_vehicle_id.php";
	
	public static final String VEHICLEID = "VehicleId";
	
	/**
	 * Element name read from the reply; VEHICLEID above holds a different, capitalized string, and
	 * XML names match case-sensitively.
	 */
	public static final String VEHICLE_ID = "vehicle_id";
	
	@Override
	protected void parsingObject(final DeleteVehicleXmlResult result, RootElement data) {
		
		Element itemElement = data.getChild(ITEM);
		
		Element vehicleIdElement = itemElement.getChild(VEHICLE_ID);
		vehicleIdElement.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				
				result.setVehicleId(body);
			}
		});
		
	}

	@Override
	protected DeleteVehicleXmlResult createObjectInstance() {
		return new DeleteVehicleXmlResult();
	}

}
