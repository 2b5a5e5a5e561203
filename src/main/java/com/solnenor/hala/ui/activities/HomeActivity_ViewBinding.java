/*
 * Binds HomeActivity's five annotated view fields: each one is looked up by id under a root view,
 * cast to its declared type and assigned, and unbind sets them all back to null.
 */
package com.solnenor.hala.ui.activities;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnenor.hala.R;
import com.solnenor.hala.customViews.CTextViewR_B;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  public HomeActivity_ViewBinding(HomeActivity target) {
    // The one-argument form searches the window's decor view, so the layout must already be set,
    // which HomeActivity does by binding after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is missing or the
    // view has another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvHomeTitle = Utils.findRequiredViewAsType(source, R.id.tv_home_title, "field 'tvHomeTitle'", CTextViewR_B.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBar'", AppBarLayout.class);
    target.pagerHome = Utils.findRequiredViewAsType(source, R.id.pager_home, "field 'pagerHome'", ViewPager.class);
    target.tabHome = Utils.findRequiredViewAsType(source, R.id.tab_home, "field 'tabHome'", TabLayout.class);
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvHomeTitle = null;
    target.appBar = null;
    target.pagerHome = null;
    target.tabHome = null;
  }
}
