/*
 * Fills one RoadsideAssitanceXmlResult from an XML response. createObjectInstance yields the empty
 * object, and parsingObject attaches end-of-text listeners to three children of the inherited ITEM
 * element under the root. Each listener passes the element's full text body to one setter when
 * that element closes during parsing.
 */
package com.evtania.autodealer.android.service;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;

import com.evtania.autodealer.android.object.RoadsideAssitanceXmlResult;

/*
 * Get Roadside Assistance Parser
 * 
 * */
public class BaseGetRoadsideAssistanceService extends AbstractService<RoadsideAssitanceXmlResult>{
	
	/* Action */
	public static final String GET_ROADSIDE_ASSISTANCE_URL = "";

	/* Request parameter */
	public static final String USERID = "UserId";
	
	private static final String ROADSIDE_CARRIER = "roadside_carrier";
	private static final String ROADSIDE_POLICY = "roadside_policy";
	private static final String ROADSIDE_PHONE = "roadside_phone";
	
	@Override
	protected RoadsideAssitanceXmlResult createObjectInstance() {
		return new RoadsideAssitanceXmlResult();
	}

	/**
	 * Only the paths root/ITEM/roadside_carrier, roadside_policy and roadside_phone are matched.
	 * android.sax ignores elements anywhere else in the response, and a missing element leaves its
	 * field unset.
	 */
	@Override
	protected void parsingObject(final RoadsideAssitanceXmlResult result, RootElement root) {
		Element roadsideProfile = root.getChild(ITEM);
		roadsideProfile.getChild(ROADSIDE_CARRIER).setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				result.setRoadsideCarrier(body);
			}
		});
		
		roadsideProfile.getChild(ROADSIDE_POLICY).setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				result.setRoadsidePolicy(body);
			}
		});
	
		roadsideProfile.getChild(ROADSIDE_PHONE).setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				result.setRoadsidePhone(body);
			}
		});
		
	}


}
