/*
 * Maps an XML insurance-profile response onto one InsuranceProfileXmlResult. createObjectInstance
 * supplies the empty result, and parsingObject registers android.sax listeners that copy the text
 * of four fixed child elements into it. The listeners run only later, as the document is parsed,
 * so the object is filled by side effect rather than returned.
 */
package com.evtania.autodealer.android.service;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;

import com.evtania.autodealer.android.object.InsuranceProfileXmlResult;

/*
 * Get Insurance Profile Parser
 * 
 * */
public class BaseGetInsuranceProfileService extends AbstractService<InsuranceProfileXmlResult>{
	
	/* Action */
	public static final String GET_INSURANCE_PROFILE_URL = "";

	/* Request parameter */
	public static final String USERID = "UserId";
	
	/**
	 * Unlike the other profile parsers, which hang their fields under the inherited ITEM element,
	 * these fields are read under this fixed element directly below the root.
	 */
	private static final String INSURANCE_INFORMATION = "insurance_information";
	private static final String INSURANCE_COMPANY = "insurance_company";
	private static final String INSURANCE_POLICY = "insurance_policy";
	private static final String INSURANCE_AGENT_PHONE = "insurance_agent_phone";
	private static final String INSURANCE_AGENT_EMAIL = "insurance_agent_email";
	
	@Override
	protected InsuranceProfileXmlResult createObjectInstance() {
		return new InsuranceProfileXmlResult();
	}

	/**
	 * The result is final because each anonymous listener captures it. An element missing from the
	 * response simply leaves its setter uncalled.
	 */
	@Override
	protected void parsingObject(final InsuranceProfileXmlResult result, RootElement root) {
		Element insuranceProfile = root.getChild(INSURANCE_INFORMATION);
		insuranceProfile.getChild(INSURANCE_COMPANY).setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				result.setInsuranceCompany(body);
			}
		});
		
		insuranceProfile.getChild(INSURANCE_POLICY).setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				result.setInsurancePolicy(body);
			}
		});
	
		insuranceProfile.getChild(INSURANCE_AGENT_PHONE).setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				result.setInsuranceAgentPhone(body);
			}
		});
		
		insuranceProfile.getChild(INSURANCE_AGENT_EMAIL).setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				result.setInsuranceAgentEmail(body);
			}
		});
		
	}

}
