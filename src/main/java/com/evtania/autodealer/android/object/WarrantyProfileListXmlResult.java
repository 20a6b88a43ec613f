/*
 * Holds a list of warranty profile results, each of which groups warranty entries under an id and
 * name; the list starts empty and the setter replaces it by reference.
 */
package com.evtania.autodealer.android.object;

import java.util.ArrayList;
import java.util.List;

public class WarrantyProfileListXmlResult extends AbstractXmlObject{
	private static final long serialVersionUID = -3522900767747000078L;
	private List<WarrantyProfileXmlResult> listDealer = new ArrayList<WarrantyProfileXmlResult>();

	public List<WarrantyProfileXmlResult> getListDealer() {
		return listDealer;
	}

	public void setListDealer(List<WarrantyProfileXmlResult> listDealer) {
		this.listDealer = listDealer;
	}

}
