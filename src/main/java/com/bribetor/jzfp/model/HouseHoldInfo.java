package com.bribetor.jzfp.model;

import java.io.Serializable;

/**
 * 贫困户信息（可放入 Bundle）
 */
public class HouseHoldInfo implements Serializable {
}
