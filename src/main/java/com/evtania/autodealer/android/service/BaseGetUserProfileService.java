/*
 * Builds a UserProfileXmlResult from the user-info response. parsingObject looks up the inherited
 * ITEM element under the root and registers six end-of-text listeners on its children. Each stores
 * that child's text in the matching field of the result when the element closes. Registration
 * happens before any XML is read, so nothing is stored until the parse that follows runs these
 * listeners.
 */
package com.evtania.autodealer.android.service;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Log;

import com.evtania.autodealer.android.object.UserProfileXmlResult;

/*
 * Get User Profile Parser
 * 
 * */
public class BaseGetUserProfileService extends AbstractService<UserProfileXmlResult>{
	
	/* Action */
	public static final String GET_USER_PROFILE_URL = "https://webservice.example/webservices/user_info.php";

	/* Request parameter */
	public static final String USERID = "UserId";

	/**
	 * These are response element names under ITEM. They differ from the request parameter names
	 * used elsewhere, such as FirstName in BaseSimpleService.
	 */
	private static final String FIRSTNAME = "first_name";
	private static final String LASTNAME = "last_name";
	private static final String EMAIL = "email";
	private static final String PHONE = "phone";
	private static final String USERNAME = "username";
	private static final String PASSWORD = "password";
	
	@Override
	protected UserProfileXmlResult createObjectInstance() {
		return new UserProfileXmlResult();
	}

	@Override
	protected void parsingObject(final UserProfileXmlResult result, RootElement root) {
		Element userProfile = root.getChild(ITEM);
		// Logs the ITEM element at info level during listener setup, before any response text has
		// been read, so the log line carries no parsed values.
		Log.i("BaseGetUser", userProfile.toString());
		
		userProfile.getChild(FIRSTNAME).setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				result.setFirstName(body);
			}
		});
		
		userProfile.getChild(LASTNAME).setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				result.setLastName(body);
			}
		});
	
		userProfile.getChild(EMAIL).setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				result.setEmail(body);
			}
		});
		
		userProfile.getChild(PHONE).setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				result.setPhone(body);
			}
		});
		
		userProfile.getChild(USERNAME).setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				result.setUserName(body);
			}
		});
		
		userProfile.getChild(PASSWORD).setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				result.setPassword(body);
			}
		});
		
	}

}
