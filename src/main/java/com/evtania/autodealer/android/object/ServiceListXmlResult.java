/*
 * Result object holding a list of SimpleListItem entries. The constructor makes it an empty list,
 * so it is non-null until setListServices replaces it.
 */
package com.evtania.autodealer.android.object;

import java.util.ArrayList;
import java.util.List;

public class ServiceListXmlResult extends AbstractXmlObject{
	private static final long serialVersionUID = -4301713285185456523L;
	
	private List<SimpleListItem> listServices;

	public List<SimpleListItem> getListServices() {
		return listServices;
	}

	public void setListServices(List<SimpleListItem> listServices) {
		this.listServices = listServices;
	}

	public ServiceListXmlResult() {
		this.listServices=new ArrayList<SimpleListItem>();
	}
	
}
