/*
 * Groups warranty entries under an id and a name. copy builds a new instance with the same id and
 * name, and fills a fresh list with the copy of each entry.
 */
package com.evtania.autodealer.android.object;

import java.util.ArrayList;
import java.util.List;

public class WarrantyProfileXmlResult extends AbstractXmlObject{
	private static final long serialVersionUID = -3522900767747000078L;
	private List<WarrantyProfileInfo> listWarranty = new ArrayList<WarrantyProfileInfo>();
    private String id, name; 
    
	public List<WarrantyProfileInfo> getListWarranty() {
		return listWarranty;
	}

	public void setListWarranty(List<WarrantyProfileInfo> listWarranty) {
		this.listWarranty = listWarranty;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * The new list holds the copies, so adding entries to or removing them from the copy leaves
	 * this list untouched. The id and name strings are shared, which is harmless because Java
	 * strings cannot change.
	 */
	public WarrantyProfileXmlResult copy(){
		 WarrantyProfileXmlResult result = new WarrantyProfileXmlResult();
		 result.setId(this.getId());
		 result.setName(this.getName());
		 for(WarrantyProfileInfo warrantyProfileInfo: this.getListWarranty()){
			 result.getListWarranty().add(warrantyProfileInfo.copy());
		 }
		 return result;
	}
	
}
