/*
 * Static helpers that sit between screens and storage. Insurance and roadside assistance profiles
 * go to local tables through DAOs. Each DAO is opened per call and closed before the method
 * returns. Personal profile data is fetched or updated by posting form fields to a web service and
 * parsing the reply with BaseGetUserProfileService. Several methods run Integer.parseInt on
 * Login.userId, so it must already hold a numeric id or they throw NumberFormatException.
 */
package com.evtania.autodealer.android.uibusiness;

import android.content.Context;
import android.util.Log;

import com.evtania.autodealer.android.Login;
import com.evtania.autodealer.android.data.InsuranceProfileDao;
import com.evtania.autodealer.android.data.RoadsideAssistanceProfileDao;
import com.evtania.autodealer.android.object.InsuranceProfileXmlResult;
import com.evtania.autodealer.android.object.RoadsideAssistanceInfo;
import com.evtania.autodealer.android.object.RoadsideAssitanceXmlResult;
import com.evtania.autodealer.android.object.UserProfileXmlResult;
import com.evtania.autodealer.android.service.BaseGetUserProfileService;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * This class handle business from UI layer and return result to pages
 *
 */
public class ProfileService {

	/**
	 * Log tag, resolved from the class name.
	 */
	private  static final String TAG = ProfileService.class.getSimpleName();

	/**
	 * save insurance information to local database
	 * 
	 * @param context
	 * @param insuranceProfile
	 */
	public static void saveInsuranceProfile(Context context,
			final InsuranceProfileXmlResult insuranceProfile) {

		Log.d(TAG, "saveInsuranceProfile");

		InsuranceProfileDao insuranceProfileDao = new InsuranceProfileDao(context);

		// The stored insurance profile id doubles as the user id. A profile whose id already
		// matches the user is updated; any other profile is stamped with the user id and inserted.
		// For example, with Login.userId "42", a profile with id 0 gets id 42 and is inserted.
		if (insuranceProfile.getInsuranceProfileId() == Integer.parseInt(Login.userId)) {
			insuranceProfileDao.update(insuranceProfile);
		} else {
			insuranceProfile.setInsuranceProfileId(Integer.parseInt(Login.userId));
			insuranceProfileDao.insert(insuranceProfile);
		}

		insuranceProfileDao.close();

	}



	/**
	 * get insurance profile from local db
	 * 
	 * @param context
	 * @param userId
	 *            user id
	 * @return
	 */
	public static InsuranceProfileXmlResult getInsuranceProfile(Context context, int userId) {

		Log.d(TAG, "getInsuranceProfile");

		InsuranceProfileDao insuranceProfileDao = new InsuranceProfileDao(context);
		// Returns whatever the DAO yields for this user id, closing the DAO before handing it
		// back.
		InsuranceProfileXmlResult insuranceProfile = insuranceProfileDao.select(userId);
		insuranceProfileDao.close();
		return insuranceProfile;
	}

	/**
	 * save roadside assistance information to local database
	 * 
	 * @param context
	 * @param roadsideAssitance
	 */
	public static void saveRoadsideAssistanceProfile(Context context, RoadsideAssistanceInfo roadsideAssitance) {

		Log.d(TAG, "saveRoadsideAssistanceProfile");

		RoadsideAssistanceProfileDao roadsideAssistanceProfileDao = new RoadsideAssistanceProfileDao(context);
		
		// A positive getId marks a record that is already stored, so it is updated. Otherwise the
		// roadside assistance id is set to the user id and a new row is inserted. Either way the
		// caller's object may be modified.
		if ( roadsideAssitance.getId() > 0 ){
			roadsideAssistanceProfileDao.update(roadsideAssitance);
		}else{
			
			roadsideAssitance.setRoadsideAssistanceId(Integer.parseInt(Login.userId));
			roadsideAssistanceProfileDao.insert(roadsideAssitance);
		}
		
		roadsideAssistanceProfileDao.close();

	}
	
	/**
	 * delete roadside assistance information to local database
	 * 
	 * @param context
	 * @param roadsideAssitance
	 */
	public static void deleteRoadsideAssistanceProfile(Context context, RoadsideAssistanceInfo roadsideAssitance) {

		Log.d(TAG, "deleteRoadsideAssistanceProfile");

		RoadsideAssistanceProfileDao roadsideAssistanceProfileDao = new RoadsideAssistanceProfileDao(context);
		
		// The user id is written onto the caller's object before deleteRoadside receives it.
		roadsideAssitance.setRoadsideAssistanceId(Integer.parseInt(Login.userId));
		roadsideAssistanceProfileDao.deleteRoadside(roadsideAssitance);
		
		roadsideAssistanceProfileDao.close();

	}

	/**
	 * Reads one roadside assistance record by the given id, opening and closing its own DAO.
	 */
	public static RoadsideAssitanceXmlResult getRoadsideAssistanceProfile(Context context, int id) {

		Log.d(TAG, "getRoadsideAssistanceProfile");

		RoadsideAssistanceProfileDao roadsideAssistanceProfileDao = new RoadsideAssistanceProfileDao(context);
		RoadsideAssitanceXmlResult roadsideAsitance = roadsideAssistanceProfileDao.select(id);
		roadsideAssistanceProfileDao.close();
		return roadsideAsitance;
	}
	
	

	/**
	 * The body carries only UserId, taken from the argument rather than from Login.userId. The
	 * parsed reply is returned as is.
	 */
	public static UserProfileXmlResult getPersonalProfile(String userId) {
		ArrayList<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
        bodyParams.add(new BasicNameValuePair("UserId", userId));

        BaseGetUserProfileService userService = new BaseGetUserProfileService();
        return userService.parseSingleObjectPost(
        		"https://vehicleservice.example/webservices/user_info.php", new ArrayList<NameValuePair>(), bodyParams);
	}
	

	/**
	 * The id always comes from Login.userId, not from userProfile. Only the name, email and phone
	 * fields are sent, and the server's reply is parsed into a new result object.
	 */
	public static UserProfileXmlResult updatePersonalProfile(UserProfileXmlResult userProfile) {
		ArrayList<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
        bodyParams.add(new BasicNameValuePair("UserId", Login.userId));
        bodyParams.add(new BasicNameValuePair("FirstName", userProfile.getFirstName()));
        bodyParams.add(new BasicNameValuePair("LastName", userProfile.getLastName()));
        bodyParams.add(new BasicNameValuePair("Email", userProfile.getEmail()));
        bodyParams.add(new BasicNameValuePair("Phone", userProfile.getPhone()));
        BaseGetUserProfileService userService = new BaseGetUserProfileService();
        return userService.parseSingleObjectPost("https://vehicleservice.example/webservices/user_update.php", new ArrayList<NameValuePair>(), bodyParams);
	}
}
