/*
 * Wraps a String-to-Object map in a Serializable type so it can go into a Bundle; every value in
 * the map must itself be serializable.
 */
package com.bribetor.jzfp.model;

import java.io.Serializable;
import java.util.Map;

/**
 * 可放入 Bundle 的 Map
 */
public class SerializableMap implements Serializable {
	private Map<String, Object> map;

	public Map<String, Object> getMap() {
		return map;
	}

	public void setMap(Map<String, Object> map) {
		this.map = map;
	}
}
