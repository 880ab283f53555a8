/*
 * Connects SetBasicActivity's seven view fields to views found by id under a root view, and clears
 * them in unbind.
 */
package com.garledor.taofu.activity.set;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garledor.taofu.R;

public class SetBasicActivity_ViewBinding implements Unbinder {
  private SetBasicActivity target;

  /**
   * Uses the activity window's decor view as the lookup root.
   */
  public SetBasicActivity_ViewBinding(SetBasicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup is required, so any id missing from the layout throws with the field name. All but
   * title_left are cast to TextView.
   */
  public SetBasicActivity_ViewBinding(SetBasicActivity target, View source) {
    this.target = target;

    target.title_center = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'title_center'", TextView.class);
    target.title_left = Utils.findRequiredView(source, R.id.title_left, "field 'title_left'");
    target.set_basic_name = Utils.findRequiredViewAsType(source, R.id.set_basic_name, "field 'set_basic_name'", TextView.class);
    target.set_basic_idcard = Utils.findRequiredViewAsType(source, R.id.set_basic_idcard, "field 'set_basic_idcard'", TextView.class);
    target.set_basic_name2 = Utils.findRequiredViewAsType(source, R.id.set_basic_name2, "field 'set_basic_name2'", TextView.class);
    target.set_basic_idcard2 = Utils.findRequiredViewAsType(source, R.id.set_basic_idcard2, "field 'set_basic_idcard2'", TextView.class);
    target.set_basic_phone = Utils.findRequiredViewAsType(source, R.id.set_basic_phone, "field 'set_basic_phone'", TextView.class);
  }

  /**
   * Clears target before nulling the fields, so a second unbind throws IllegalStateException
   * rather than running twice.
   */
  @Override
  public void unbind() {
    SetBasicActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_center = null;
    target.title_left = null;
    target.set_basic_name = null;
    target.set_basic_idcard = null;
    target.set_basic_name2 = null;
    target.set_basic_idcard2 = null;
    target.set_basic_phone = null;
  }
}
