/*
 * Serves requests whose reply needs no field mapping. It gathers the endpoint URLs and request
 * parameter names that callers send, and its parser leaves the response object untouched.
 * createObjectInstance gives each call a new SimpleXmlObject, and parsingObject registers no
 * listeners, so this class copies nothing from the reply into that object.
 */
package com.evtania.autodealer.android.service;

import android.sax.RootElement;

import com.evtania.autodealer.android.object.SimpleXmlObject;

/**
 * @Used for handling nearly static XML object
 * **/

public class BaseSimpleService extends AbstractService<SimpleXmlObject> {

	/**
	 * These are endpoint URLs for the update, delete, share, scheduling and token actions. Nothing
	 * in this class ties a URL to particular parameters; the caller chooses which names below to
	 * send.
	 */
	public static final String UPDATE_AUTHEN_TOKEN_URL = "https://webservice.example/webservices/user_post_device_token.php";
	public static final String UPDATE_WARRANTY_PROFILE_URL = "https://webservice.example/webservices/user_update_warranty.php";
	public static final String UPDATE_INSURANCE_PROFILE_URL = "";
	public static final String UPDATE_ROADSIDE_URL = "";
	public static final String NEED_WARRANTY_URL = "https://webservice.example/webservices/user_need_warranty.php";
	public static final String UPDATE_MILEAGE_URL = "https://webservice.example/webservices/user_update_mileage.php";
	public static final String UPDATE_ANNUAL_MILEAGE_URL = "https://webservice.example/webservices/user_update_annual_mileage.php";
	public static final String SCHEDULE_APPOINTMENT_URL = "https://webservice.example/webservices/user_add_schedule.php";
	public static final String DELETE_VEHICLE_URL = "https://webservice.example/webservices/user_delete_vehicle_by_vehicle_id.php";
	public static final String SHARE_EMAIL_URL = "https://webservice.example/webservices/user_share_by_email.php";
	public static final String UPDATE_USER_PROFILE_URL = "https://webservice.example/webservices/user_update.php";
	public static final String UPDATE_VEHICLE_URL = "https://webservice.example/webservices/user_update_vehicle.php";
	
	/**
	 * These are request parameter names, spelled exactly as sent. Some constants share one value:
	 * USERID and USER_ID are both UserId, DEALER_ID and DEALERID are both DealerId, and VEHICLE_ID
	 * and VEHICLEID are both VehicleId. Either name therefore sends the same key, but editing one
	 * constant leaves its twin unchanged.
	 */
	public static final String SERVICE_LIST = "ServiceList";
	public static final String LICENSEPLATE = "LicensePlate";
	public static final String FIRSTNAME = "FirstName";
	public static final String LASTNAME = "LastName";
	public static final String IS_SALE = "IsSale";
	public static final String POLICY = "Policy";
	public static final String DEALER_ID = "DealerId";
	public static final String RECEIVERS = "Receivers";
	public static final String VEHICLE_ID = "VehicleId";
	public static final String CARRIER = "Carrier";
	public static final String EXPIRATIONDATE = "ExpirationDate";
	public static final String EXPIRATIONMILEAGE = "ExpirationMileage";
	public static final String DEDUCTIBLE = "Deductible";
	public static final String ANNUALMILEAGE = "AnnualMileage";
	public static final String CURRENTMILEAGE = "CurrentMileage";
	public static final String MILEAGE = "Mileage";
	public static final String DATETIME = "Datetime";
	public static final String INSURANCECOMPANY = "InsuranceCompany";
	public static final String INSURANCEPOLICY = "InsurancePolicy";
	public static final String INSURANCEAGENTPHONE = "InsuranceAgentPhone";
	public static final String INSURANCEAGENTEMAIL = "InsuranceAgentEmail";
	public static final String ROADSIDECARRIER = "RoadsideCarrier";
	public static final String ROADSIDEPOLICY = "RoadsidePolicy";
	public static final String ROADSIDEPHONE = "RoadsidePhone";
	public static final String EMAIL = "Email";
	public static final String PHONE = "Phone";
	public static final String NOTES = "Notes";
	public static final String DEVICETOKEN = "DeviceToken";
	public static final String ISIOSDEVICE = "IsiOSDevice";
	public static final String DEALERID = "DealerId";
	public static final String IS_EMAIL_ME = "IsEmailMe";
	public static final String BRAND = "Brand";
	public static final String YEAR = "Year";
	public static final String PHOTO = "Photo";
	public static final String VEHICLEID = "VehicleId";
	public static final String USERID = "UserId";
	public static final String USER_ID = "UserId";
	public static final String VIN = "VIN";
	
	/**
	 * With no element listeners registered, the parser skips every element in the reply, and the
	 * object keeps whatever createObjectInstance gave it.
	 */
	@Override
	protected void parsingObject(SimpleXmlObject simpleXmlObject, RootElement root) {
		
	}

	/**
	 * A fresh object is created per call, so replies to different requests never share state
	 * through this method.
	 */
	@Override
	protected SimpleXmlObject createObjectInstance() {
		return new SimpleXmlObject();
	}

}
