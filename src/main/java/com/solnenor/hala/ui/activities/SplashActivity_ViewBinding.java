/*
 * Built for a SplashActivity, it fills the activity's view fields from the given root and wires
 * three clicks. The continue button and the flag image both call onRegisterCardClicked, and the
 * confirm button calls onViewClicked. The three clickable views are also kept in this object's own
 * fields so that unbind can remove their listeners after it has cleared the activity's fields. A
 * single binding can be unbound only once.
 */
package com.solnenor.hala.ui.activities;

import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnenor.hala.R;
import com.solnenor.hala.customViews.CButtonR;
import com.solnenor.hala.customViews.CEditTextRC;
import com.solnenor.hala.customViews.CTextViewRC;

/**
 * Binds SplashActivity's views and its three tap targets. unbind() releases them.
 */
public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  /**
   * Kept so unbind can remove the listener, since the activity's btnCont field is nulled first.
   */
  private View viewBtnCont;

  private View viewImgFlagR;

  private View viewBtnConfirm;

  public SplashActivity_ViewBinding(SplashActivity target) {
    // Uses the window's decor view as the root, so every id below has to be somewhere in the
    // activity's window.
    this(target, target.getWindow().getDecorView());
  }

  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    View view;
    target.activitySplash = Utils.findRequiredViewAsType(source, R.id.activity_splash, "field 'activitySplash'", LinearLayout.class);
    target.tvHala = Utils.findRequiredViewAsType(source, R.id.tv_hala, "field 'tvHala'", TextView.class);
    target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
    // findRequiredView throws when the id is missing; the quoted text names the field and method
    // only for that error message.
    view = Utils.findRequiredView(source, R.id.btn_cont, "field 'btnCont' and method 'onRegisterCardClicked'");
    target.btnCont = Utils.castView(view, R.id.btn_cont, "field 'btnCont'", CButtonR.class);
    viewBtnCont = view;
    // A DebouncingOnClickListener drops further clicks until the next frame, so a quick double tap
    // sends one onRegisterCardClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRegisterCardClicked(clickedView);
      }
    });
    target.ccRegister = Utils.findRequiredViewAsType(source, R.id.cc_register, "field 'ccRegister'", CardView.class);
    // The flag image goes to the same handler as btnCont, and the tapped view is passed along so
    // the handler can tell which one was tapped.
    view = Utils.findRequiredView(source, R.id.img_flagR, "field 'imgFlagR' and method 'onRegisterCardClicked'");
    target.imgFlagR = Utils.castView(view, R.id.img_flagR, "field 'imgFlagR'", ImageView.class);
    viewImgFlagR = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRegisterCardClicked(clickedView);
      }
    });
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", CEditTextRC.class);
    target.ilPhone = Utils.findRequiredViewAsType(source, R.id.il_phone, "field 'ilPhone'", TextInputLayout.class);
    target.tvPrefixR = Utils.findRequiredViewAsType(source, R.id.tv_prefixR, "field 'tvPrefixR'", CTextViewRC.class);
    target.tvCodeText = Utils.findRequiredViewAsType(source, R.id.tv_code_text, "field 'tvCodeText'", CTextViewRC.class);
    target.etOtp = Utils.findRequiredViewAsType(source, R.id.et_otp, "field 'etOtp'", CEditTextRC.class);
    // The confirm button alone routes to onViewClicked rather than to the register handler.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onViewClicked'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", CButtonR.class);
    viewBtnConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.ccOtp = Utils.findRequiredViewAsType(source, R.id.cc_otp, "field 'ccOtp'", CardView.class);
    target.imgHala = Utils.findRequiredViewAsType(source, R.id.img_hala, "field 'imgHala'", ImageView.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    // A second call to unbind fails here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped first, so this binding no longer points at the activity even if a later step throws.
    this.target = null;

    target.activitySplash = null;
    target.tvHala = null;
    target.llTop = null;
    target.btnCont = null;
    target.ccRegister = null;
    target.imgFlagR = null;
    target.etPhone = null;
    target.ilPhone = null;
    target.tvPrefixR = null;
    target.tvCodeText = null;
    target.etOtp = null;
    target.btnConfirm = null;
    target.ccOtp = null;
    target.imgHala = null;

    // Removing the listeners releases the anonymous handlers, which still hold the activity as
    // their final target.
    viewBtnCont.setOnClickListener(null);
    viewBtnCont = null;
    viewImgFlagR.setOnClickListener(null);
    viewImgFlagR = null;
    viewBtnConfirm.setOnClickListener(null);
    viewBtnConfirm = null;
  }
}
