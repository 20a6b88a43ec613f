/*
 * Base of the parsed replies: every result carries a success flag and an error message. They read
 * false and null until they are set.
 */
package com.evtania.autodealer.android.object;

import java.io.Serializable;

public abstract class AbstractXmlObject implements Serializable {
	private static final long serialVersionUID = 6620542658209004911L;

	private boolean success;
	private String errorMessage;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
