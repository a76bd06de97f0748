/*
 * Result of a permission check: whether the right is held, and the message to show when it is not.
 * Built by BaseActivity.getRightInfo.
 */
package com.bribetor.jzfp.model;

import java.io.Serializable;

/**
 * 功能权限
 */
public class RightInfo implements Serializable {
	private boolean hasRight;
	private String msg;

	public RightInfo(boolean hasRight, String msg) {
		this.hasRight = hasRight;
		this.msg = msg;
	}

	public boolean isHasRight() {
		return hasRight;
	}

	public String getMsg() {
		return msg;
	}
}
