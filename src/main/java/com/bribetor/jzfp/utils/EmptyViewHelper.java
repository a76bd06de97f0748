package com.bribetor.jzfp.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribetor.jzfp_yn.R;

public class EmptyViewHelper {
	private ViewGroup emptyLayout;
	private ViewGroup contentView;

	public EmptyViewHelper() {
	}

	/**
	 * Looks up or inflates the empty layout in contentView's parent only once and caches it; later
	 * calls show it again and hide the cached content view, ignoring the argument. A null view, or
	 * one without a parent, does nothing.
	 */
	public void showEmptView(ViewGroup contentView) {
		if (emptyLayout != null) {
			emptyLayout.setVisibility(View.VISIBLE);
			this.contentView.setVisibility(View.GONE);
		} else {
			if (contentView != null) {
				ViewGroup parentView = (ViewGroup) contentView.getParent();
				if (parentView != null) {
					this.contentView = contentView;
					emptyLayout = (ViewGroup) parentView
							.findViewById(R.id.emptyLayout);
					if (emptyLayout == null) {
						emptyLayout = (ViewGroup) LayoutInflater.from(
								contentView.getContext()).inflate(
								R.layout.common_no_data, null, false);
						parentView.addView(emptyLayout);
					}
					emptyLayout.setVisibility(View.VISIBLE);
					contentView.setVisibility(View.GONE);
				}
			}
		}
	}

	public void hideEmptView() {
		// Does nothing until showEmptView has succeeded once, since both fields start null.
		if (emptyLayout != null && contentView != null) {
			contentView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
	}

}
