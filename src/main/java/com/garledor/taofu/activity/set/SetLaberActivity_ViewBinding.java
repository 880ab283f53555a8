/*
 * Binds SetLaberActivity's @BindView fields: the constructor finds each id in the source view and
 * assigns it to the matching field. The one-argument form searches the window's decor view. unbind
 * nulls those fields and drops the target.
 */
package com.garledor.taofu.activity.set;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garledor.taofu.R;

public class SetLaberActivity_ViewBinding implements Unbinder {
  private SetLaberActivity target;

  public SetLaberActivity_ViewBinding(SetLaberActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SetLaberActivity_ViewBinding(SetLaberActivity target, View source) {
    this.target = target;

    // Each required lookup throws, naming the field, if the layout lacks that id or it has the
    // wrong type, so layout ids and @BindView ids must stay in step.
    target.title_center = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'title_center'", TextView.class);
    target.title_left = Utils.findRequiredView(source, R.id.title_left, "field 'title_left'");
    target.title_right = Utils.findRequiredViewAsType(source, R.id.title_right, "field 'title_right'", TextView.class);
    target.login_login = Utils.findRequiredViewAsType(source, R.id.login_login, "field 'login_login'", TextView.class);
    target.larber_add_new = Utils.findRequiredView(source, R.id.larber_add_new, "field 'larber_add_new'");
    target.larber_layout = Utils.findRequiredViewAsType(source, R.id.larber_layout, "field 'larber_layout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SetLaberActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_center = null;
    target.title_left = null;
    target.title_right = null;
    target.login_login = null;
    target.larber_add_new = null;
    target.larber_layout = null;
  }
}
