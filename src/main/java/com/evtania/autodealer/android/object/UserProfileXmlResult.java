/*
 * Reply that holds a user's first and last name, e-mail, phone, user name and password beside the
 * shared success flag and error message. Every field is a plain string that stays null until set.
 * No setter checks or reformats its input, so null or empty values pass straight through.
 */
package com.evtania.autodealer.android.object;

public class UserProfileXmlResult extends AbstractXmlObject {
	private static final long serialVersionUID = 2763380916021155497L;

	private String firstName;
	private String lastName;
	private String email;
	private String phone;
	private String userName;
	private String password;

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
