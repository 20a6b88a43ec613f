/*
 * Parses the login reply alongside the shared success and error fields. From <data><item> it reads
 * the user id, the email address, the dealer count and a packed list of vehicle ids and brands.
 */
package com.evtania.autodealer.android.service;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;

import com.evtania.autodealer.android.object.AuthenticationXmlResult;

public class BaseAuthenticationService extends AbstractService<AuthenticationXmlResult> {

	public static final String AUTHENTICATION_URL = "https://dealerapp.example/webservices/user_auth.php";
	
	public static final String EMAIL = "Email";
	
	private static final String VEHICLE_ID = "vehicle_id";
	
	private static final String USER_ID = "user_id";
	
	private static final String EMAIL_ADDRESS = "email_address";
	
	private static final String DEALER_NUMBER = "dealer_number";
	
	
	@Override
	protected void parsingObject(final AuthenticationXmlResult result,
			RootElement data) {
		Element itemElement = data.getChild(ITEM);
		
		Element userIdElement = itemElement.getChild(USER_ID);
		
		userIdElement.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				result.setUserId(body);
				
			}
		});
		
		Element emailAddressElement = itemElement.getChild(EMAIL_ADDRESS);
		
		emailAddressElement.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				result.setUserEmail(body);
			}
		});
		
		Element totalDealerElement = itemElement.getChild(DEALER_NUMBER);
		totalDealerElement.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				
				// Empty text leaves the dealer count at its initial value; non-numeric text makes
				// parseInt throw, which escapes Xml.parse and is rethrown wrapped by the calling
				// parse method.
				if(!body.equals("")){
					
					result.setTotalDealer(Integer.parseInt(body));
				}
			}
		});
		
		Element vehicleIdElement = itemElement.getChild(VEHICLE_ID);
		vehicleIdElement.setEndTextElementListener(new EndTextElementListener() {
			
			// value has the form "vehicleId|brand,vehicleId|brand,..."
			@Override
			public void end(String body) {
				// For "12|Ford,15|BMW,18|Ford" only the first pair's id, "12", is kept, and the
				// brand list gains "Ford" then "BMW". The second "Ford" is skipped as a duplicate,
				// the check being case-sensitive, and an entry without a brand, such as "20" or
				// "20|", adds nothing.
				if(body != null && !body.trim().equals("")){
					
					String[] array = body.split(",");
					
					String vehicleId = array[0].split("\\|")[0].trim();
					
					result.setVehicleId(vehicleId);
					
					for(String s : array){
						
						if(s.split("\\|").length > 1){
							
							String brandName = s.split("\\|")[1].trim();
							
							if(!brandName.equalsIgnoreCase("") && !result.getListBrand().contains(brandName)){
								
								result.getListBrand().add(brandName);
							}
						}
					}
				}
			}
		});
		
	}

	@Override
	protected AuthenticationXmlResult createObjectInstance() {
		return new AuthenticationXmlResult();
	}

}
