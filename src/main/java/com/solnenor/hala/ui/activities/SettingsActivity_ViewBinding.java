/*
 * Wires the settings screen's views into a SettingsActivity. The constructor looks up three
 * display views by id and stores them in the activity's fields. It then gives six row views a
 * debouncing click listener that sends every click to the activity's single onViewClicked method,
 * which must tell the rows apart by the clicked view. The six rows are kept in fields so unbind
 * can detach their listeners later. unbind may run once; a second call throws because the first
 * one clears the target.
 */
package com.solnenor.hala.ui.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnenor.hala.R;
import com.solnenor.hala.customViews.CTextViewRC;

public class SettingsActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null afterwards marks the bindings as cleared.
     */
    private SettingsActivity target;
    private View logoutView;
    private View paymentView;
    private View pinView;
    private View paymentHistoryView;
    private View contactUsView;
    private View testView;

    public SettingsActivity_ViewBinding(SettingsActivity target) {
        // Uses the window's decor view as the search root, so every id is looked up across the
        // whole activity layout.
        this(target, target.getWindow().getDecorView());
    }

    public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails when the id is missing or the view has another type; the
        // quoted description names the field in that failure.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", CTextViewRC.class);
        target.tvRegNo = Utils.findRequiredViewAsType(source, R.id.tv_reg_no, "field 'tvRegNo'", CTextViewRC.class);
        // The one local view is reused for each row; only the copy saved in a field lets unbind
        // reach that row later.
        view = Utils.findRequiredView(source, R.id.rl_logout, "method 'onViewClicked'");
        logoutView = view;
        // DebouncingOnClickListener ignores clicks that arrive before the previous click's
        // handling has finished, so a quick double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_payment, "method 'onViewClicked'");
        paymentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_pin, "method 'onViewClicked'");
        pinView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_payment_history, "method 'onViewClicked'");
        paymentHistoryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_contact_us, "method 'onViewClicked'");
        contactUsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_test, "method 'onViewClicked'");
        testView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        // Reading target into a local and nulling the field before clearing anything makes a
        // repeated unbind throw instead of touching the activity again.
        SettingsActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.toolbar = null;
        target.tvVersion = null;
        target.tvRegNo = null;

        // Each row's listener holds the activity, so it is removed before the view reference is
        // dropped.
        logoutView.setOnClickListener(null);
        logoutView = null;
        paymentView.setOnClickListener(null);
        paymentView = null;
        pinView.setOnClickListener(null);
        pinView = null;
        paymentHistoryView.setOnClickListener(null);
        paymentHistoryView = null;
        contactUsView.setOnClickListener(null);
        contactUsView = null;
        testView.setOnClickListener(null);
        testView = null;
    }
}
