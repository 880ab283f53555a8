/*
 * Connects SetDelAcountActivity's three view fields to views found by id under a root view, and
 * clears them in unbind.
 */
package com.garledor.taofu.activity.set;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garledor.taofu.R;

public class SetDelAcountActivity_ViewBinding implements Unbinder {
  private SetDelAcountActivity target;

  public SetDelAcountActivity_ViewBinding(SetDelAcountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The lookups are required, and only title_center is cast, to TextView.
   */
  public SetDelAcountActivity_ViewBinding(SetDelAcountActivity target, View source) {
    this.target = target;

    target.title_center = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'title_center'", TextView.class);
    target.title_left = Utils.findRequiredView(source, R.id.title_left, "field 'title_left'");
    target.about_del_loginout = Utils.findRequiredView(source, R.id.about_del_loginout, "field 'about_del_loginout'");
  }

  /**
   * A second call throws because target is nulled first.
   */
  @Override
  public void unbind() {
    SetDelAcountActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_center = null;
    target.title_left = null;
    target.about_del_loginout = null;
  }
}
