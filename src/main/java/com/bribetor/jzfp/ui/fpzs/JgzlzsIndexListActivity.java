/*
 * Reuses the inherited progress ranking screen for quality ranking by overriding its data and
 * adapter hooks and retitling it after the parent's onCreate.
 */
package com.bribetor.jzfp.ui.fpzs;

import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.DxjgRankListAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.ui.fpdx.dxjg.DxjgProgressListActivity;
import com.bribetor.jzfp_yn.R;

import java.util.List;
import java.util.Map;

/**
 * 监管质量排行：与监管进度排行同一界面，只换用质量指数接口和排行适配器
 */
public class JgzlzsIndexListActivity extends DxjgProgressListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.tvTitle)).setText("监管质量排行");
	}

	@Override
	protected Map<String, Object> getListData(String areaCode, String state, String year) throws Exception {
		// The client takes year before state, the reverse of this method's parameter order.
		return new FamilyClient().getJgzsRankMap(areaCode, year, state);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected ListAdapter getListAdapter(List<Map<String, Object>> list, Map<String, Object> res, String year) {
		// The adapter also receives the response's itemNames map alongside the rows.
		return new DxjgRankListAdapter(activity, list, (Map<String, Object>) res.get("itemNames"), year);
	}
}
