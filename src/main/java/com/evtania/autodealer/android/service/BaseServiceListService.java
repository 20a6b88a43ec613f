/*
 * Collects the services for a vehicle into a ServiceListXmlResult. Each ITEM element under the
 * root becomes one SimpleListItem appended to getListServices, in document order.
 */
package com.evtania.autodealer.android.service;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;

import com.evtania.autodealer.android.object.ServiceListXmlResult;
import com.evtania.autodealer.android.object.SimpleListItem;

/**
 * @Used for getting Service list
 * **/

public class BaseServiceListService extends AbstractService<ServiceListXmlResult>{

	/* Action */
	public static final String GET_SERVICE_LIST_URL = "https://webservice.example/webservices/user_get_service.php";

	/* Request parameter */
	public static final String VEHICLE_ID = "VehicleId";

	private static final String SERVICE_ID = "service_id";	
	private static final String NAME = "name";	
	
	@Override
	protected ServiceListXmlResult createObjectInstance() {
		return new ServiceListXmlResult();
	}

	@Override
	protected void parsingObject(final ServiceListXmlResult result, RootElement root) {
		Element item = root.getChild(ITEM);
		if(item != null){
			// A single scratch item is reused across ITEM elements, and service_id and name fill
			// it as they close. The end of each ITEM appends a copy, so two items produce two
			// separate entries rather than two references to one object.
			final SimpleListItem serviceInfo = new SimpleListItem();
			
			item.setEndElementListener(new EndElementListener() {
				
				@Override
				public void end() {
					result.getListServices().add(serviceInfo.copy());
				}
			});
			
			item.getChild(SERVICE_ID).setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String body) {
					serviceInfo.setId(body);
				}
			});
			
			item.getChild(NAME).setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String body) {
					// The service name is stored as the item's display value.
					serviceInfo.setDisplayValue(body);
				}
			});
		}
		
	}

}
