/*
 * Result object that carries a list of DealerShortInfo items. The constructor starts it as an
 * empty list, so readers can iterate without a null check until setListDealers replaces it.
 */
package com.evtania.autodealer.android.object;

import java.util.ArrayList;
import java.util.List;

public class DealerListXmlResult extends AbstractXmlObject{
	private static final long serialVersionUID = 589974022803242297L;
	
	private List<DealerShortInfo> listDealers;

	public List<DealerShortInfo> getListDealers() {
		return listDealers;
	}

	public void setListDealers(List<DealerShortInfo> listDealers) {
		this.listDealers = listDealers;
	}

	public DealerListXmlResult() {
		this.listDealers=new ArrayList<DealerShortInfo>();
	}
	
	
}
