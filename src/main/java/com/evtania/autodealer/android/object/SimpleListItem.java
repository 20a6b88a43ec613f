/*
 * Serializable pair of an id and display text, built through two factories and duplicated with
 * copy.
 */
package com.evtania.autodealer.android.object;

import java.io.Serializable;

public class SimpleListItem implements Serializable{

	private static final long serialVersionUID = -1099120992545649794L;
	
	private String id;
	private String displayValue;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDisplayValue() {
		return displayValue;
	}
	public void setDisplayValue(String displayValue) {
		this.displayValue = displayValue;
	}
	
	public static SimpleListItem createItem(String id, String value){
		SimpleListItem result=new SimpleListItem();
		result.setId(id);
		result.setDisplayValue(value);
		
		return result;
	}
	
	/**
	 * Uses value as both id and display text; for example, createItem("Oil") gives id "Oil" and
	 * displayValue "Oil".
	 */
	public static SimpleListItem createItem(String value){
		SimpleListItem result=new SimpleListItem();
		result.setId(value);
		result.setDisplayValue(value);
		
		return result;
	}
	
	/**
	 * Copies both fields. Strings are immutable, so the copy shares no changeable state with this
	 * item.
	 */
	public SimpleListItem copy(){
		SimpleListItem result=new SimpleListItem();
		result.setDisplayValue(getDisplayValue());
		result.setId(getId());
		
		return result;
	}
}
