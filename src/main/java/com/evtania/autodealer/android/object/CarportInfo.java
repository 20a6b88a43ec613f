/*
 * Serializable carport record with an id, a name and a vehicle list. The constructor creates the
 * list empty, so it is non-null unless a caller sets null.
 */
package com.evtania.autodealer.android.object;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CarportInfo implements Serializable{
	private static final long serialVersionUID = -2905725346124188955L;
	private String id;
	private String name;
	private List<VehicleInfo> listVehicle;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<VehicleInfo> getListVehicle() {
		return listVehicle;
	}
	public void setListVehicle(List<VehicleInfo> listVehicle) {
		this.listVehicle = listVehicle;
	}
	public CarportInfo() {
		this.listVehicle=new ArrayList<VehicleInfo>();
	}
	
	/**
	 * Copies id and name as the same strings and builds a new list of item.copy() results. A null
	 * vehicle list makes the loop throw NullPointerException.
	 */
	public CarportInfo copy(){
		CarportInfo result=new CarportInfo();
		result.setId(getId());
		result.setName(getName());
		
		for (VehicleInfo item : getListVehicle()) {
			result.getListVehicle().add(item.copy());
		}
		
		return result;
	}
}
