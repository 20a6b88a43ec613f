/*
 * Result object with an insurance company, policy, agent phone and agent email as plain strings,
 * plus a numeric profile id.
 */
package com.evtania.autodealer.android.object;

public class InsuranceProfileXmlResult extends AbstractXmlObject {
	private static final long serialVersionUID = -379561615146759117L;

	private String insuranceCompany;
	private String insurancePolicy;
	private String insuranceAgentPhone;
	private String insuranceAgentEmail;
	/**
	 * An int, so it reads 0 until setInsuranceProfileId is called; callers can't tell an unset id
	 * from a real id of 0.
	 */
	private int insuranceProfileId;
	public String getInsuranceCompany() {
		return insuranceCompany;
	}
	public void setInsuranceCompany(String insuranceCompany) {
		this.insuranceCompany = insuranceCompany;
	}
	public String getInsurancePolicy() {
		return insurancePolicy;
	}
	public void setInsurancePolicy(String insurancePolicy) {
		this.insurancePolicy = insurancePolicy;
	}
	public String getInsuranceAgentPhone() {
		return insuranceAgentPhone;
	}
	public void setInsuranceAgentPhone(String insuranceAgentPhone) {
		this.insuranceAgentPhone = insuranceAgentPhone;
	}
	public String getInsuranceAgentEmail() {
		return insuranceAgentEmail;
	}
	public void setInsuranceAgentEmail(String insuranceAgentEmail) {
		this.insuranceAgentEmail = insuranceAgentEmail;
	}
	
	/**
	 * Stores the value as given with no range check, so negative ids are kept too.
	 */
	public void setInsuranceProfileId(int insuranceProfileId) {
		this.insuranceProfileId = insuranceProfileId;
	}
	public int getInsuranceProfileId() {
		return insuranceProfileId;
	}
	
}
