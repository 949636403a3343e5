/*
 * Holds an indoor X/Y position as two doubles, both starting at 0, under log code 53507; the
 * setters store values without checks.
 */
package com.Ralvimex.sdm;

public class TagIndoorPositionInfo extends TagSDM {
	private double dYAxis = 0;
	private double dXAxis = 0;
	
	public TagIndoorPositionInfo() {
		super.set_iLogCode(53507);
	}

	public double get_dYAxis() {
		return dYAxis;
	}

	public double get_dXAxis() {
		return dXAxis;
	}

	public void set_dYAxis(double dYAxis) {
		this.dYAxis = dYAxis;
	}

	public void set_dXAxis(double dXAxis) {
		this.dXAxis = dXAxis;
	}
	
	
	
}
