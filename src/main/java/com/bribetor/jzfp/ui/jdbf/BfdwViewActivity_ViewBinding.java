/*
 * Connects an activity's view fields to the views of its inflated layout, and later disconnects
 * them, through the ButterKnife Unbinder contract. The constructor looks up seventeen required
 * views in the given root view by resource id and stores each one in a field of the target.
 * unbind() then nulls those same fields and drops the target, so it must come after construction
 * and may run only once.
 */
package com.bribetor.jzfp.ui.jdbf;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bribetor.jzfp.view.PullToRefreshListView;
import com.bribetor.jzfp.view.TopPanel;
import com.bribetor.jzfp_yn.R;

public class BfdwViewActivity_ViewBinding<T extends BfdwViewActivity> implements Unbinder {
  /**
   * The activity whose fields are filled in; unbind() sets it to null, which is how a second
   * unbind() is detected.
   */
  protected T target;

  @UiThread
  public BfdwViewActivity_ViewBinding(T target, View source) {
    // Each findRequiredView lookup below fails at once, with the quoted field description, if the
    // id is missing from the layout, and the AsType variants also fail on a view of another class.
    // A broken layout therefore surfaces here rather than as a null field later.
    this.target = target;

    target.topPanel = Utils.findRequiredViewAsType(source, R.id.topPanel, "field 'topPanel'", TopPanel.class);
    target.topBfdw = Utils.findRequiredViewAsType(source, R.id.top_bfdw, "field 'topBfdw'", TextView.class);
    target.topBfdwGrade = Utils.findRequiredViewAsType(source, R.id.top_bfdw_grade, "field 'topBfdwGrade'", TextView.class);
    target.topBfdwAddress = Utils.findRequiredViewAsType(source, R.id.top_bfdw_address, "field 'topBfdwAddress'", TextView.class);
    target.settingVersionMore = Utils.findRequiredViewAsType(source, R.id.setting_version_more, "field 'settingVersionMore'", ImageView.class);
    target.tabLeftTv = Utils.findRequiredViewAsType(source, R.id.tab_left_tv, "field 'tabLeftTv'", TextView.class);
    target.tabRightTv = Utils.findRequiredViewAsType(source, R.id.tab_right_tv, "field 'tabRightTv'", TextView.class);
    target.tabTitle = Utils.findRequiredViewAsType(source, R.id.tab_title, "field 'tabTitle'", LinearLayout.class);
    // The two line views are taken as plain View with no class check, unlike their neighbours.
    target.tabLeftLine = Utils.findRequiredView(source, R.id.tab_left_line, "field 'tabLeftLine'");
    target.tabRightLine = Utils.findRequiredView(source, R.id.tab_right_line, "field 'tabRightLine'");
    target.tabTitleLine = Utils.findRequiredViewAsType(source, R.id.tab_title_line, "field 'tabTitleLine'", LinearLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", PullToRefreshListView.class);
    target.emptyIv = Utils.findRequiredViewAsType(source, R.id.empty_iv, "field 'emptyIv'", ImageView.class);
    target.bfzrrNum = Utils.findRequiredViewAsType(source, R.id.bfzrr_num, "field 'bfzrrNum'", TextView.class);
    target.ybfpkhNum = Utils.findRequiredViewAsType(source, R.id.ybfpkh_num, "field 'ybfpkhNum'", TextView.class);
    target.jdcNum = Utils.findRequiredViewAsType(source, R.id.jdc_num, "field 'jdcNum'", TextView.class);
    target.topBfdwToView = Utils.findRequiredViewAsType(source, R.id.top_bfdw_to_view, "field 'topBfdwToView'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind() already ran, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topPanel = null;
    target.topBfdw = null;
    target.topBfdwGrade = null;
    target.topBfdwAddress = null;
    target.settingVersionMore = null;
    target.tabLeftTv = null;
    target.tabRightTv = null;
    target.tabTitle = null;
    target.tabLeftLine = null;
    target.tabRightLine = null;
    target.tabTitleLine = null;
    target.listView = null;
    target.emptyIv = null;
    target.bfzrrNum = null;
    target.ybfpkhNum = null;
    target.jdcNum = null;
    target.topBfdwToView = null;

    // The target is cleared last so that the check above catches any later call.
    this.target = null;
  }
}
