/*
 * Binds MainActivity's annotated fields and click handler. The constructor looks up each required
 * view by id, casts it to the field's type and stores it on the activity, then routes clicks on
 * the FAB and connect button to onViewClicked. unbind reverses this by nulling the fields and
 * detaching the listeners; calling it a second time throws.
 */
package com.solnenor.hala.call;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnenor.hala.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View fabView;
  private View btnConnectView;

  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set
    // when this runs, as onCreate does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with the given description when the view is missing or of the wrong type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.etId = Utils.findRequiredViewAsType(source, R.id.et_id, "field 'etId'", EditText.class);
    target.etRegistrar = Utils.findRequiredViewAsType(source, R.id.et_registrar, "field 'etRegistrar'", EditText.class);
    target.etUsername = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'etUsername'", EditText.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
    target.textViewInfo = Utils.findRequiredViewAsType(source, R.id.textViewInfo, "field 'textViewInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'onViewClicked'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    // Kept so unbind can remove this view's listener.
    fabView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession before passing one to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_connect, "field 'btnConnect' and method 'onViewClicked'");
    target.btnConnect = Utils.castView(view, R.id.btn_connect, "field 'btnConnect'", Button.class);
    btnConnectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later unbind call throws.
    this.target = null;

    target.toolbar = null;
    target.etId = null;
    target.etRegistrar = null;
    target.etUsername = null;
    target.etPwd = null;
    target.textViewInfo = null;
    target.fab = null;
    target.btnConnect = null;

    fabView.setOnClickListener(null);
    fabView = null;
    btnConnectView.setOnClickListener(null);
    btnConnectView = null;
  }
}
