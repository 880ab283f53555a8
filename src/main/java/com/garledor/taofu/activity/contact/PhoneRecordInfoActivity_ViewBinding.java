/*
 * Assigns each view field of PhoneRecordInfoActivity from its layout id and sets them back to null
 * on unbind. The one-argument constructor uses the window's decor view as the root, so
 * setContentView must already have run. Each lookup passes a description naming the field, which
 * butterknife uses in its error when a required view is missing or has the wrong type.
 */
package com.garledor.taofu.activity.contact;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garledor.taofu.R;

/**
 * Holds the activity from binding until unbind; a null target means the bindings have already been
 * cleared.
 */
public class PhoneRecordInfoActivity_ViewBinding implements Unbinder {
  private PhoneRecordInfoActivity target;

  public PhoneRecordInfoActivity_ViewBinding(PhoneRecordInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Sets every field that the activity reads in initView, initData and onClick; views that need no
   * particular type are kept as plain View.
   */
  public PhoneRecordInfoActivity_ViewBinding(PhoneRecordInfoActivity target, View source) {
    this.target = target;

    target.title_left = Utils.findRequiredView(source, R.id.title_left, "field 'title_left'");
    target.listview1 = Utils.findRequiredView(source, R.id.listview1, "field 'listview1'");
    // The typed lookups cast to the given class, so the layout's listview2 has to be a
    // RecyclerView.
    target.listview2 = Utils.findRequiredViewAsType(source, R.id.listview2, "field 'listview2'", RecyclerView.class);
    target.contact_tab1 = Utils.findRequiredViewAsType(source, R.id.contact_tab1, "field 'contact_tab1'", TextView.class);
    target.contact_tab1_line = Utils.findRequiredView(source, R.id.contact_tab1_line, "field 'contact_tab1_line'");
    target.contact_tab2 = Utils.findRequiredViewAsType(source, R.id.contact_tab2, "field 'contact_tab2'", TextView.class);
    target.contact_tab2_line = Utils.findRequiredView(source, R.id.contact_tab2_line, "field 'contact_tab2_line'");
    target.contact_tab1_rel = Utils.findRequiredView(source, R.id.contact_tab1_rel, "field 'contact_tab1_rel'");
    target.contact_tab2_rel = Utils.findRequiredView(source, R.id.contact_tab2_rel, "field 'contact_tab2_rel'");
    target.contact_phone_1_lin = Utils.findRequiredView(source, R.id.contact_phone_1_lin, "field 'contact_phone_1_lin'");
    target.contact_phone_1_line = Utils.findRequiredView(source, R.id.contact_phone_1_line, "field 'contact_phone_1_line'");
    target.contact_phone1 = Utils.findRequiredViewAsType(source, R.id.contact_phone1, "field 'contact_phone1'", TextView.class);
    target.contact_phone_2_lin = Utils.findRequiredView(source, R.id.contact_phone_2_lin, "field 'contact_phone_2_lin'");
    target.contact_phone_2_line = Utils.findRequiredView(source, R.id.contact_phone_2_line, "field 'contact_phone_2_line'");
    target.contact_phone2 = Utils.findRequiredViewAsType(source, R.id.contact_phone2, "field 'contact_phone2'", TextView.class);
    target.contact_lin_all = Utils.findRequiredViewAsType(source, R.id.contact_lin_all, "field 'contact_lin_all'", LinearLayout.class);
    target.contact_icon = Utils.findRequiredViewAsType(source, R.id.contact_icon, "field 'contact_icon'", ImageView.class);
    target.contact_name = Utils.findRequiredViewAsType(source, R.id.contact_name, "field 'contact_name'", TextView.class);
    target.contact_phone1_state = Utils.findRequiredViewAsType(source, R.id.contact_phone1_state, "field 'contact_phone1_state'", TextView.class);
    target.contact_add = Utils.findRequiredView(source, R.id.contact_add, "field 'contact_add'");
    target.contact_del = Utils.findRequiredView(source, R.id.contact_del, "field 'contact_del'");
    target.call = Utils.findRequiredView(source, R.id.call, "field 'call'");
  }

  /**
   * A second call throws IllegalStateException because the first call set target to null before
   * clearing the view fields; after unbind the activity holds none of these views.
   */
  @Override
  public void unbind() {
    PhoneRecordInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_left = null;
    target.listview1 = null;
    target.listview2 = null;
    target.contact_tab1 = null;
    target.contact_tab1_line = null;
    target.contact_tab2 = null;
    target.contact_tab2_line = null;
    target.contact_tab1_rel = null;
    target.contact_tab2_rel = null;
    target.contact_phone_1_lin = null;
    target.contact_phone_1_line = null;
    target.contact_phone1 = null;
    target.contact_phone_2_lin = null;
    target.contact_phone_2_line = null;
    target.contact_phone2 = null;
    target.contact_lin_all = null;
    target.contact_icon = null;
    target.contact_name = null;
    target.contact_phone1_state = null;
    target.contact_add = null;
    target.contact_del = null;
    target.call = null;
  }
}
