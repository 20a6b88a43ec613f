/*
 * Result object holding a list of CarportInfo entries. The constructor starts the list empty, and
 * setListCarport swaps it wholesale.
 */
package com.evtania.autodealer.android.object;

import java.util.ArrayList;
import java.util.List;

public class VehicleListXmlResult extends AbstractXmlObject{
	private static final long serialVersionUID = -4307538009100333480L;
	
	private List<CarportInfo> listCarport;

	public List<CarportInfo> getListCarport() {
		return listCarport;
	}

	public void setListCarport(List<CarportInfo> listCarport) {
		this.listCarport = listCarport;
	}

	public VehicleListXmlResult() {
		this.listCarport=new ArrayList<CarportInfo>();
	}
	
}
