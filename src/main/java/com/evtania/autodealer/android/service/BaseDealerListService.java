/*
 * Parses the dealer list reply, turning each <item> under <data> into a DealerShortInfo appended
 * to the result's dealer list. One scratch DealerShortInfo is shared by all item listeners. Child
 * elements write into it and the end of each <item> appends a copy, so the listeners rely on a
 * dealer's fields being reported before its closing tag.
 */
package com.evtania.autodealer.android.service;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;

import com.evtania.autodealer.android.object.DealerListXmlResult;
import com.evtania.autodealer.android.object.DealerShortInfo;

import java.util.ArrayList;

public class BaseDealerListService extends AbstractService<DealerListXmlResult> {
	
	public static final String GET_DEALER_LIST_URL = "https://dealerapp.example/webservices/user_dealer.php";
	
	public static final String USER_ID = "UserId";
	
	private static final String DEALER_ID = "dealer_id";
	
	private static final String NAME = "name";
	
	private static final String ICON = "icon";
	
	private static final String VEHICLE_NUMBER = "vehicle_number";
	
	private static final String VEHICLE_ID = "vehicle_id";
	
	@Override
	protected void parsingObject(final DealerListXmlResult result,
			RootElement data) {
		Element itemElement = data.getChild(ITEM);
		
		if(itemElement != null){
			
			// Created once when the listeners are wired, not once per item.
			final DealerShortInfo dealerInfo = new DealerShortInfo();
			
			// Fires on every </item>. After the copy is stored, the brand list is replaced with a
			// new empty one so the next dealer's brands start fresh; the other fields keep their
			// last values until the next dealer overwrites them.
			itemElement.setEndElementListener(new EndElementListener() {
				
				@Override
				public void end() {
					result.getListDealers().add(dealerInfo.copy());
					dealerInfo.setListBrand(new ArrayList<String>());
				}
			});
			
			Element dealerIdElement = itemElement.getChild(DEALER_ID);
			dealerIdElement.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String body) {
					dealerInfo.setDealerId(body);
				}
			});
			
			Element nameElement = itemElement.getChild(NAME);
			nameElement.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String body) {
					dealerInfo.setName(body);
				}
			});
			
			Element iconElement = itemElement.getChild(ICON);
			iconElement.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String body) {
					dealerInfo.setIconUrl(body);
				}
			});
			
			Element vehicleNumberElement = itemElement.getChild(VEHICLE_NUMBER);
			vehicleNumberElement.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String body) {
					dealerInfo.setVehicleNumber(body);
				}
			});
			
			Element vehicleIdElement = itemElement.getChild(VEHICLE_ID);
			vehicleIdElement.setEndTextElementListener(new EndTextElementListener() {
				
				// value has the form "vehicleId|brand,vehicleId|brand,..."
				@Override
				public void end(String body) {
					
					// Same packed form as at login: for "3|Audi,7|Audi,9|VW" the dealer's vehicle
					// id becomes "3" and its brands Audi and VW. Blank or null text leaves both
					// untouched.
					if(body != null && !body.trim().equals("")){
						
						String[] array = body.split(",");
						
						String vehicleId = array[0].split("\\|")[0].trim();
						
						dealerInfo.setVehicleId(vehicleId);
						
						for(String s : array){
							
							if(s.split("\\|").length > 1){
								
								String brandName = s.split("\\|")[1].trim();
								
								if(!brandName.equalsIgnoreCase("") && !dealerInfo.getListBrand().contains(brandName)){
									
									dealerInfo.getListBrand().add(brandName);
								}
							}
						}
					}
				}
			});
		}
		
	}

	@Override
	protected DealerListXmlResult createObjectInstance() {
		return new DealerListXmlResult();
	}

}
