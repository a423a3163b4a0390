/*
 * Holds one labeled list of integer values; setValues stores the given list reference and
 * getValues returns that same list.
 */
package com.draralor.brasphone.model;

import java.util.List;

public class TrendCell {
	  private String label;
	  private List<Integer> values;
	  
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public void setValues(List<Integer> values) {
		this.values = values;
	}

	public List<Integer> getValues() {
		return values;
	}
}
