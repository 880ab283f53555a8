/*
 * Connects the settings activity's annotated fields to the views in its layout and later releases
 * them. The one-argument constructor searches the activity's window decor view, so it needs the
 * content view to be set already. unbind clears every field and can succeed only once per binding.
 */
package com.garledor.taofu.activity.set;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garledor.taofu.R;

public class SetSetActivity_ViewBinding implements Unbinder {
  private SetSetActivity target;

  @UiThread
  public SetSetActivity_ViewBinding(SetSetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetSetActivity_ViewBinding(SetSetActivity target, View source) {
    this.target = target;

    // Each lookup throws if the ID is missing or, for typed fields, if the view has the wrong
    // class. A layout change therefore fails at bind time instead of as a later null.
    target.title_center = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'title_center'", TextView.class);
    target.title_left = Utils.findRequiredView(source, R.id.title_left, "field 'title_left'");
    target.set_set_phone = Utils.findRequiredViewAsType(source, R.id.set_set_phone, "field 'set_set_phone'", TextView.class);
    target.set_set_change = Utils.findRequiredViewAsType(source, R.id.set_set_change, "field 'set_set_change'", TextView.class);
    target.set_loginout = Utils.findRequiredView(source, R.id.set_loginout, "field 'set_loginout'");
    target.set_switch_face = Utils.findRequiredViewAsType(source, R.id.set_switch_face, "field 'set_switch_face'", Switch.class);
    target.set_switch_finger = Utils.findRequiredViewAsType(source, R.id.set_switch_finger, "field 'set_switch_finger'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetSetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a second unbind call hits the exception above.
    this.target = null;

    target.title_center = null;
    target.title_left = null;
    target.set_set_phone = null;
    target.set_set_change = null;
    target.set_loginout = null;
    target.set_switch_face = null;
    target.set_switch_finger = null;
  }
}
