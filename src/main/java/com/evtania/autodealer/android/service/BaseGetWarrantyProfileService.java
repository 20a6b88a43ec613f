/*
 * Turns the warranty response into a WarrantyProfileListXmlResult holding one entry per dealer,
 * each with its own list of vehicle warranties. Two mutable scratch objects, one for the dealer
 * and one for the vehicle, are filled by end-of-text listeners and then snapshotted with copy()
 * when their enclosing element closes. Nesting fixes the order: every vehicle element ends, and is
 * added to the current dealer's list, before the dealer's ITEM element ends and the dealer is
 * appended to the result.
 */
package com.evtania.autodealer.android.service;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;

import com.evtania.autodealer.android.object.WarrantyProfileInfo;
import com.evtania.autodealer.android.object.WarrantyProfileListXmlResult;
import com.evtania.autodealer.android.object.WarrantyProfileXmlResult;
import com.evtania.autodealer.android.util.Utils;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class BaseGetWarrantyProfileService extends AbstractService<WarrantyProfileListXmlResult> {
	
	/* Action */
	public static final String GET_WARRANTY_LIST_URL = "https://webservice.example/webservices/user_get_warranty_by_user_id.php";

	/* Request parameter */
	public static final String USER_ID = "UserId";
	
	/**
	 * These are response element names. dealer_id and name sit under ITEM, and vehicle_list holds
	 * the repeated vehicle elements. Each vehicle carries vehicle_id, vehicle_display, photo and a
	 * warranty element, and is_waiting through email sit inside warranty.
	 */
	private static final String DEALER_ID = "dealer_id";
	private static final String NAME = "name";
	private static final String VEHICLE = "vehicle";
	private static final String VEHICLE_LIST = "vehicle_list";
	private static final String VEHICLE_ID = "vehicle_id";
	private static final String VEHICLE_DISPLAY = "vehicle_display";
	private static final String PHOTO = "photo";
	private static final String WARRANTY = "warranty";
	private static final String IS_WAITING = "is_waiting";
	private static final String CARRIER = "carrier";
	private static final String POLICY = "policy";
	private static final String EXPIRATION_DATE = "expiration_date";
	private static final String EXPIRATION_MILEAGE = "expiration_mileage";
	private static final String DEDUCTIBLE = "deductible";
	private static final String PHONE = "phone";
	private static final String EMAIL = "email";
	
	@Override
	protected WarrantyProfileListXmlResult createObjectInstance() {
		return new WarrantyProfileListXmlResult();
	}

	@Override
	protected void parsingObject(final WarrantyProfileListXmlResult result, RootElement root) {
		Element item = root.getChild(ITEM);
		if(item != null){
			// Created once and reused for every dealer, so it must be copied rather than added
			// directly, or every list entry would be the same object.
			final WarrantyProfileXmlResult warrantyProfileXmlResult = new WarrantyProfileXmlResult();
			item.setEndElementListener(new EndElementListener() {
				
				@Override
				public void end() {
					// Example: for a dealer with vehicles A and B, listWarranty is [A, B] by the
					// time this runs. The snapshot is appended, then a new empty list is installed
					// rather than the old one being cleared. The next dealer therefore starts at
					// [], and a list the stored copy may share is left intact.
					result.getListDealer().add(warrantyProfileXmlResult.copy());
					warrantyProfileXmlResult.setListWarranty(new ArrayList<WarrantyProfileInfo>());
				}
			});
			
			item.getChild(DEALER_ID).setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String body) {
					warrantyProfileXmlResult.setId(body);
				}
			});
			
			item.getChild(NAME).setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String body) {
					warrantyProfileXmlResult.setName(body);
				}
			});
			
			// vehicle_list itself gets no listener; it only locates the repeated vehicle elements.
			Element vehicleList = item.getChild(VEHICLE_LIST);
			Element vehicleItem = vehicleList.getChild(VEHICLE);
			
			// One scratch vehicle record is reused for every vehicle element across all dealers.
			final WarrantyProfileInfo warrantyInfo = new WarrantyProfileInfo();
			vehicleItem.setEndElementListener(new EndElementListener() {
				
				@Override
				public void end() {
					// After the snapshot, every field is reset to null or false. A vehicle whose
					// response omits, say, carrier then does not inherit the previous vehicle's
					// carrier.
					warrantyProfileXmlResult.getListWarranty().add(warrantyInfo.copy());
					warrantyInfo.setVehicleId(null);
					warrantyInfo.setVehicleDisplay(null);
					warrantyInfo.setPhoto(null);
					warrantyInfo.setWarrantyFinish(false);
					warrantyInfo.setWarrantyWaiting(false);
					warrantyInfo.setCarrier(null);
					warrantyInfo.setPolicy(null);
					warrantyInfo.setExpirationDate(null);
					warrantyInfo.setExpirationMileage(null);
					warrantyInfo.setDeductible(null);
					warrantyInfo.setPhone(null);
					warrantyInfo.setEmail(null);
				}
			});
			
			vehicleItem.getChild(VEHICLE_ID).setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String body) {
					warrantyInfo.setVehicleId(body);
				}
			});
			
			vehicleItem.getChild(VEHICLE_DISPLAY).setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String body) {
					warrantyInfo.setVehicleDisplay(body);
				}
			});
			
			vehicleItem.getChild(PHOTO).setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String body) {
					warrantyInfo.setPhoto(body);
				}
			});
			
			Element warrantyInfoItem = vehicleItem.getChild(WARRANTY);
			
			// Fires at the opening warranty tag and reads the value of its first attribute,
			// whatever that attribute's name. Utils.parseBooleanValue converts it into the
			// finished flag, and this runs before any child field inside warranty is seen.
			warrantyInfoItem.setStartElementListener(new StartElementListener() {
				
				@Override
				public void start(Attributes attributes) {
					warrantyInfo.setWarrantyFinish(Utils.parseBooleanValue(attributes.getValue(0)));
				}
			});
			
			warrantyInfoItem.getChild(IS_WAITING).setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String body) {
					// is_waiting text goes through the same boolean conversion; the remaining
					// warranty fields are kept as raw text.
					warrantyInfo.setWarrantyWaiting(Utils.parseBooleanValue(body));
				}
			});
			
			warrantyInfoItem.getChild(CARRIER).setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String body) {
					warrantyInfo.setCarrier(body);
				}
			});
			
			warrantyInfoItem.getChild(POLICY).setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String body) {
					warrantyInfo.setPolicy(body);
				}
			});
			
			warrantyInfoItem.getChild(EXPIRATION_DATE).setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String body) {
					warrantyInfo.setExpirationDate(body);
				}
			});
			
			warrantyInfoItem.getChild(EXPIRATION_MILEAGE).setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String body) {
					warrantyInfo.setExpirationMileage(body);
				}
			});
			
			warrantyInfoItem.getChild(DEDUCTIBLE).setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String body) {
					warrantyInfo.setDeductible(body);
				}
			});
			
			warrantyInfoItem.getChild(PHONE).setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String body) {
					warrantyInfo.setPhone(body);
				}
			});
			
			warrantyInfoItem.getChild(EMAIL).setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String body) {
					warrantyInfo.setEmail(body);
				}
			});
		}
		
	}

}
