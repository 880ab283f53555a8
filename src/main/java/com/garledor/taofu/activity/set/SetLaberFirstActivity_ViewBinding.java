/*
 * Binds SetLaberFirstActivity's four @BindView fields by id from the source view, which is the
 * window's decor view in the one-argument constructor. unbind nulls them and the target, and a
 * second call throws.
 */
package com.garledor.taofu.activity.set;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garledor.taofu.R;
import com.garledor.taofu.view.LarberViewList;

public class SetLaberFirstActivity_ViewBinding implements Unbinder {
  private SetLaberFirstActivity target;

  public SetLaberFirstActivity_ViewBinding(SetLaberFirstActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SetLaberFirstActivity_ViewBinding(SetLaberFirstActivity target, View source) {
    this.target = target;

    target.title_center = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'title_center'", TextView.class);
    target.title_left = Utils.findRequiredView(source, R.id.title_left, "field 'title_left'");
    // larber_list must be a LarberViewList in the layout, or the typed lookup throws.
    target.larber_list = Utils.findRequiredViewAsType(source, R.id.larber_list, "field 'larber_list'", LarberViewList.class);
    target.login_login = Utils.findRequiredView(source, R.id.login_login, "field 'login_login'");
  }

  @Override
  public void unbind() {
    SetLaberFirstActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_center = null;
    target.title_left = null;
    target.larber_list = null;
    target.login_login = null;
  }
}
