/*
 * Reuses the outward-work collection progress screen, changing only the title and the data block
 * key to bfzrr.
 */
package com.bribetor.jzfp.ui.fpzs.collectZs;

/**
 * 帮扶责任人采集进度：同外出务工采集进度，采集块为 bfzrr
 */
public class CollectBfzrrListActivity extends CollectWcwkListActivity {

	@Override
	protected String getBlock() {
		return "bfzrr";
	}

	@Override
	protected String getTitleText() {
		return "帮扶责任人采集进度";
	}
}
