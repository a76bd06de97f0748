/*
 * Base class for the main page's tab fragments. onCreateView returns the contentView that a
 * subclass has set, and onActivityCreated then calls afterSetContentView, the hook where
 * subclasses bind their views and data. The top-bar, login-cache, rights and preference helpers
 * pass the host activity to the static BaseActivity methods, so fragments behave the same as
 * pages.
 */
package com.bribetor.jzfp.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bribetor.jzfp.model.RightInfo;
import com.bribetor.jzfp.view.TopPanel;

import java.util.HashMap;
import java.util.Map;

/**
 * 主页标签页基类：子类在 onCreateView 中设置 contentView，视图建好后调用 afterSetContentView
 */
public class BaseFragment extends Fragment {
	protected View contentView;
	protected Dialog progressDialog;
	protected Map<String, Object> resInfo = new HashMap<String, Object>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		afterSetContentView();
	}

	public void afterSetContentView() {
	}

	protected View findViewById(int id) {
		// Searches only contentView, so it throws NullPointerException if called before a subclass
		// sets contentView.
		return contentView.findViewById(id);
	}

	public void initTopPanel(int topPanelId, int titleResId, int rightType, int leftType) {
		initTopPanel(topPanelId, getString(titleResId), rightType, leftType);
	}

	public void initTopPanel(int topPanelId, String title, int rightType, int leftType) {
		TopPanel topPanel = (TopPanel) findViewById(topPanelId);
		if (topPanel == null)
			return;
		topPanel.titleText.setText(title);
		// Button clicks act on the host activity, so back finishes the whole page rather than the
		// fragment.
		BaseActivity.initTopPanelButtons(getActivity(), topPanel, rightType, leftType);
	}

	protected void loadCache() {
		BaseActivity.loadCache(getActivity());
	}

	protected RightInfo getRightInfo(String rightCode) {
		return BaseActivity.getRightInfo(getActivity(), rightCode);
	}

	protected Map getInitParams() {
		return BaseActivity.getInitParams(getActivity());
	}

	protected void showToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}
}
