/*
 * Binds each @BindView field of ContactInfoActivity to its view and clears those fields again. The
 * constructor looks up each id in a source view tree and assigns the view to the matching field of
 * target; unbind sets the same fields to null and drops the reference to target. One instance
 * binds one activity once, and a second unbind throws.
 */
package com.garledor.taofu.activity.contact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garledor.taofu.R;

public class ContactInfoActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; set to null in unbind, which is how a repeated unbind is detected.
   */
  private ContactInfoActivity target;

  @UiThread
  public ContactInfoActivity_ViewBinding(ContactInfoActivity target) {
    // With no source given, the activity's window decor view is searched, which holds the content
    // set by setContentView, so the layout must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactInfoActivity_ViewBinding(ContactInfoActivity target, View source) {
    // Each lookup is by id within source; the string names the field in the error ButterKnife
    // raises when the id is missing.
    this.target = target;

    // Fields typed as plain View use findRequiredView, which needs no cast.
    target.title_left = Utils.findRequiredView(source, R.id.title_left, "field 'title_left'");
    target.listview1 = Utils.findRequiredView(source, R.id.listview1, "field 'listview1'");
    // The AsType variant also checks the view against the given class, so if listview2 in the
    // layout were another view type, binding would fail here instead of at first use.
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
    target.contact_company_lin = Utils.findRequiredView(source, R.id.contact_company_lin, "field 'contact_company_lin'");
    target.contact_company_line = Utils.findRequiredView(source, R.id.contact_company_line, "field 'contact_company_line'");
    target.contact_company = Utils.findRequiredViewAsType(source, R.id.contact_company, "field 'contact_company'", TextView.class);
    target.contact_other1_lin = Utils.findRequiredView(source, R.id.contact_other1_lin, "field 'contact_other1_lin'");
    target.contact_other1_line = Utils.findRequiredView(source, R.id.contact_other1_line, "field 'contact_other1_line'");
    target.contact_other1 = Utils.findRequiredViewAsType(source, R.id.contact_other1, "field 'contact_other1'", TextView.class);
    target.contact_icon = Utils.findRequiredViewAsType(source, R.id.contact_icon, "field 'contact_icon'", ImageView.class);
    target.contact_name = Utils.findRequiredViewAsType(source, R.id.contact_name, "field 'contact_name'", TextView.class);
    target.contact_phone1_state = Utils.findRequiredViewAsType(source, R.id.contact_phone1_state, "field 'contact_phone1_state'", TextView.class);
    target.contact_phone2_state = Utils.findRequiredViewAsType(source, R.id.contact_phone2_state, "field 'contact_phone2_state'", TextView.class);
    target.contact_edit = Utils.findRequiredView(source, R.id.contact_edit, "field 'contact_edit'");
    target.contact_del = Utils.findRequiredView(source, R.id.contact_del, "field 'contact_del'");
    target.call1 = Utils.findRequiredView(source, R.id.call1, "field 'call1'");
    target.call2 = Utils.findRequiredView(source, R.id.call2, "field 'call2'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactInfoActivity target = this.target;
    // unbind may run only once per binding; target is read and cleared before any field is
    // touched, so a second call throws at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each field the constructor set, so the activity holds no views after unbinding; using
    // any of them afterwards in ContactInfoActivity would raise a NullPointerException.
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
    target.contact_company_lin = null;
    target.contact_company_line = null;
    target.contact_company = null;
    target.contact_other1_lin = null;
    target.contact_other1_line = null;
    target.contact_other1 = null;
    target.contact_icon = null;
    target.contact_name = null;
    target.contact_phone1_state = null;
    target.contact_phone2_state = null;
    target.contact_edit = null;
    target.contact_del = null;
    target.call1 = null;
    target.call2 = null;
  }
}
