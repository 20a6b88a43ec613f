/*
 * Parses the vehicle list reply into carports, each holding its vehicles: <data><item> becomes a
 * CarportInfo, and every <vehicle> inside its <vehicle_list> becomes a VehicleInfo. Two scratch
 * objects, one carport and one vehicle, are shared by the listeners, and child text is written
 * into them. The end of a <vehicle> appends a copy of the vehicle to the current carport's list,
 * and the end of an <item> appends a copy of the carport to the result, so the scratch objects can
 * be reused for the next element.
 */
package com.evtania.autodealer.android.service;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;

import com.evtania.autodealer.android.object.CarportInfo;
import com.evtania.autodealer.android.object.VehicleInfo;
import com.evtania.autodealer.android.object.VehicleListXmlResult;

import java.util.ArrayList;

public class BaseGetCarportListService extends AbstractService<VehicleListXmlResult> {
	
	public static final String GET_VEHICLE_LIST_URL = "https://dealerapp.example/webservices/user_get_vehicle.php";
	
	public static final String USER_ID = "UserId";
	
	private static final String TAG = BaseGetCarportListService.class.getSimpleName();
	
	private static final String DEALER_ID = "dealer_id";
	
	private static final String NAME = "name";
	
	private static final String VEHICLE_LIST = "vehicle_list";
	
	private static final String VEHICLE = "vehicle";
	
	private static final String VEHICLE_ID = "vehicle_id";
	
	private static final String PHOTO = "photo";
	
	private static final String YEAR = "year";
	
	private static final String BRAND = "brand";
	
	private static final String VIN = "VIN";
	
	private static final String LICENSE_PLATE = "license_plate";
	
	private static final String CURRENT_MILEAGE = "current_mileage";
	
	private static final String ANNUAL_MILEAGE = "annual_mileage";
	
	@Override
	protected void parsingObject(final VehicleListXmlResult result, RootElement data) {
		Element itemElement = data.getChild(ITEM);
		
		if(itemElement != null){
			
			final CarportInfo carportInfo = new CarportInfo();
			
			itemElement.setEndElementListener(new EndElementListener() {
				
				@Override
				public void end() {
					
					// Runs after all of this item's vehicles were added; the new empty vehicle
					// list is what the next item's vehicles go into.
					result.getListCarport().add(carportInfo.copy());
					carportInfo.setListVehicle(new ArrayList<VehicleInfo>());
				}
			});
			
			Element dealerIdElement = itemElement.getChild(DEALER_ID);
			dealerIdElement.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String body) {
					// The carport's id comes from the reply's dealer_id.
					carportInfo.setId(body);
				}
			});
			
			Element nameElement = itemElement.getChild(NAME);
			nameElement.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String body) {
					carportInfo.setName(body);
				}
			});
			
			Element vehicleListElement = itemElement.getChild(VEHICLE_LIST);
			
			Element vehicleElement = vehicleListElement.getChild(VEHICLE);
			
			// Never reset between vehicles: each field holds the last value written until a later
			// vehicle sets it again.
			final VehicleInfo vehicle = new VehicleInfo();
			
			vehicleElement.setEndElementListener(new EndElementListener() {
				
				@Override
				public void end() {
					// Adds to whichever list the carport currently holds, which after an earlier
					// </item> is the fresh list set there.
					carportInfo.getListVehicle().add(vehicle.copy());
				}
			});
			
			Element vehicleIdElement = vehicleElement.getChild(VEHICLE_ID);
			vehicleIdElement.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String body) {
					vehicle.setVehicleId(body);
				}
			});
			
			Element photoElement = vehicleElement.getChild(PHOTO);
			photoElement.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String body) {
					vehicle.setVehicleIcon(body);
				}
			});
			
			Element yearElement = vehicleElement.getChild(YEAR);
			yearElement.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String body) {
					try{
						// For "2012" the year is 2012; empty or non-numeric text such as "n/a"
						// prints the stack trace and stores 0 instead of failing the whole parse.
						vehicle.setYear(Integer.parseInt(body));
					}catch(Exception ex){
						
						ex.printStackTrace();
						vehicle.setYear(0);
					}
				}
			});
			
			Element brandElement = vehicleElement.getChild(BRAND);
			brandElement.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String body) {
					vehicle.setBrand(body);
				}
			});
			
			// Same NAME constant as the carport name, but registered under the vehicle element, so
			// it matches only item/vehicle_list/vehicle/name and never the carport's item/name.
			Element vehicleNameElement = vehicleElement.getChild(NAME);
			vehicleNameElement.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String body) {
					vehicle.setName(body);
				}
			});
			
			Element vinElement = vehicleElement.getChild(VIN);
			vinElement.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String body) {
					vehicle.setVin(body);
				}
			});
			
			Element licensePlateElement = vehicleElement.getChild(LICENSE_PLATE);
			licensePlateElement.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String body) {
					vehicle.setLicensePlate(body);
				}
			});
			
			Element currentMileageElement = vehicleElement.getChild(CURRENT_MILEAGE);
			currentMileageElement.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String body) {
					// Both mileages are kept as the reply's text, unparsed, unlike the year.
					vehicle.setCurrentMileage(body);
				}
			});
			
			Element annualMileageElement = vehicleElement.getChild(ANNUAL_MILEAGE);
			annualMileageElement.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String body) {
					vehicle.setAnnualMileage(body);
				}
			});
			
		}
	}

	@Override
	protected VehicleListXmlResult createObjectInstance() {
		return new VehicleListXmlResult();
	}

}
