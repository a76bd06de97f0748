/*
 * Serializable record of one poor household, so it can be passed in an Intent or Bundle. Most
 * fields are public strings; the position is two doubles, FAMILY_NUM is an int and DXJG is a list
 * of maps.
 */
package com.bribetor.jzfp.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 贫困户信息
 */
public class HouseHoldInfo implements Serializable {
	/**
	 * A fixed serial version keeps instances serialized earlier readable as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	public String PK_ID;
	public String YEAR;
	public String PERSON_NAME;
	public String NP_STATE;
	public String MAIN_REASON;
	public String REASON_TYPE;
	public String OTHER_RESON;
	public String CARD_ID;
	public String ADDRESS;
	public String NATURE;
	public String WAY;
	public String TEL;
	public String LOACTIONADDRESS;
	public String FAMILY_NO;
	public String AREA_AME;
	public String BANK;
	public String BANK_ACCOUNT;
	public String STANDARD;
	public String ISREPOOL;
	public String REPOOLDATE;
	public String FP_YEAR;
	public String JLS;
	public String DSZNH;
	public String SNH;
	public String YPCXXSRS;
	public String PLAN_YEAR;
	public String IS_DXJG;
	public double POSITIONX;
	public double POSITIONY;
	public int FAMILY_NUM;
	public List<Map<String, Object>> DXJG;

	public String getPK_ID() {
		return PK_ID;
	}

	/**
	 * Setters exist only for the position and located address; the other fields are assigned
	 * directly.
	 */
	public void setPOSITIONX(double POSITIONX) {
		this.POSITIONX = POSITIONX;
	}

	public void setPOSITIONY(double POSITIONY) {
		this.POSITIONY = POSITIONY;
	}

	public void setLOACTIONADDRESS(String LOACTIONADDRESS) {
		this.LOACTIONADDRESS = LOACTIONADDRESS;
	}
}
