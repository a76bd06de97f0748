/*
 * Pairs an area code with its name; toString returns only the name, so views that display objects
 * through toString, such as ArrayAdapter, show the name.
 */
package com.bribetor.jzfp.model;

/**
 * 行政区划
 */
public class AreaCode {
	private String areaCode;
	private String areaName;

	public AreaCode(String areaCode, String areaName) {
		this.areaCode = areaCode;
		this.areaName = areaName;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public String getAreaName() {
		return areaName;
	}

	@Override
	public String toString() {
		return areaName;
	}
}
