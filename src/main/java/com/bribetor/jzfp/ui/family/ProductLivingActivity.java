/*
 * Shows and edits a household's production and living conditions. A read task loads a map of items
 * and turns each into a label and an editable field. The save button gathers every field into JSON
 * with the family id and year and sends it with the same task type in save mode. Saving only shows
 * the server's message and does not reload the form.
 */
package com.bribetor.jzfp.ui.family;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_yn.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 生产生活条件（extra HouseHoldInfo）：逐项显示，可修改后保存
 */
public class ProductLivingActivity extends BaseActivity {
	/**
	 * Used by both the read and the save calls.
	 */
	private FamilyClient familyClient = new FamilyClient();
	private HouseHoldInfo houseHoldInfo;
	private LinearLayout itemsView;
	/**
	 * Maps each item key to its field. A LinkedHashMap keeps the saved keys in the same order as
	 * the rows on screen.
	 */
	private Map<String, EditText> editMap = new LinkedHashMap<String, EditText>();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.product_living_activity);
		initTopPanel(R.id.topPanel, "生产生活条件", Constants.RIGHT_TYPE_HIDDEN, Constants.LEFT_TYPE_BACK);
		houseHoldInfo = (HouseHoldInfo) getIntent().getSerializableExtra("HouseHoldInfo");
		itemsView = (LinearLayout) findViewById(R.id.items_ll);
		// Saving before the read finishes sends only familyId and year, because editMap is still
		// empty.
		findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// familyId and year are put first, so an item key with the same name would
				// overwrite them.
				Map<String, Object> conditions = new LinkedHashMap<String, Object>();
				conditions.put("familyId", houseHoldInfo.PK_ID);
				conditions.put("year", houseHoldInfo.YEAR);
				// Values are trimmed text, so numbers and blanks are sent as strings.
				for (Map.Entry<String, EditText> entry : editMap.entrySet()) {
					conditions.put(entry.getKey(), entry.getValue().getText().toString().trim());
				}
				// The JSON string is passed as params[0], which the save branch of doInBackground
				// sends.
				new AsyTask(true).execute(JSONUtil.writeMapJSON(conditions));
			}
		});
		// The form is filled from the read result; nothing is editable until it arrives.
		new AsyTask(false).execute();
	}

	/**
	 * Rebuilds the form from scratch so a second load does not duplicate rows or leave old fields
	 * in editMap.
	 */
	private void initView(Map<String, Object> data) {
		itemsView.removeAllViews();
		editMap.clear();
		LayoutInflater inflater = getLayoutInflater();
		// Each map key becomes both the row label and the key sent on save, so labels and keys are
		// the same strings.
		for (Map.Entry<String, Object> entry : data.entrySet()) {
			LinearLayout row = (LinearLayout) inflater.inflate(R.layout.product_living_item, null);
			((TextView) row.findViewById(R.id.row_name)).setText(entry.getKey());
			EditText edit = (EditText) row.findViewById(R.id.row_edit);
			edit.setText(StringHelper.convertToString(entry.getValue()));
			// Saving reads fields back through this map.
			editMap.put(entry.getKey(), edit);
			itemsView.addView(row);
		}
	}

	/** save 为 true 时保存参数中的条件，否则读取 */
	private class AsyTask extends AsyncTask<String, Integer, Map<String, Object>> {
		/**
		 * Fixed per task instance; a new task is created for each load or save.
		 */
		private boolean save;

		AsyTask(boolean save) {
			this.save = save;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = CustomProgressDialog.show(activity, "", save ? "数据保存中,请稍候..." : "数据获取中,请稍候...", true);
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			try {
				// Save sends the prepared JSON, while load asks for the current year's conditions
				// by PK_ID and YEAR.
				if (save) {
					return familyClient.saveCondition(params[0]);
				}
				return familyClient.getCondition(houseHoldInfo.PK_ID, houseHoldInfo.YEAR);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Map<String, Object> res) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// A thrown exception gives null, and the toast then names which action failed.
			if (res == null) {
				showToast(save ? "保存失败!" : "获取数据失败!");
			} else if (!"000".equals(res.get("resCode")) || save) {
				// After a save the server's message is shown even on success, and the form keeps
				// what was typed.
				showToast(StringHelper.convertToString(res.get("resMsg")));
			} else if (res.get("data") != null) {
				// data must be a map of item name to value; null data leaves the form empty.
				initView((Map<String, Object>) res.get("data"));
			}
		}
	}
}
