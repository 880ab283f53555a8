/*
 * Looks up ChangeLoginPswActivity's five views by id, stores them in its package-private fields
 * and nulls them again on unbind. findRequiredView throws when an id is missing, so the layout
 * must contain all five ids.
 */
package com.garledor.taofu.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garledor.taofu.R;

public class ChangeLoginPswActivity_ViewBinding implements Unbinder {
  private ChangeLoginPswActivity target;

  public ChangeLoginPswActivity_ViewBinding(ChangeLoginPswActivity target) {
    // Uses the window decor view as the search root, which only holds these views after the
    // content view is set.
    this(target, target.getWindow().getDecorView());
  }

  public ChangeLoginPswActivity_ViewBinding(ChangeLoginPswActivity target, View source) {
    this.target = target;

    target.title_center = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'title_center'", TextView.class);
    target.title_left = Utils.findRequiredView(source, R.id.title_left, "field 'title_left'");
    target.login_login = Utils.findRequiredView(source, R.id.login_login, "field 'login_login'");
    target.login_phone = Utils.findRequiredViewAsType(source, R.id.login_phone, "field 'login_phone'", EditText.class);
    target.login_psw = Utils.findRequiredView(source, R.id.login_psw, "field 'login_psw'");
  }

  @Override
  public void unbind() {
    ChangeLoginPswActivity target = this.target;
    // A second unbind throws because target was already nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_center = null;
    target.title_left = null;
    target.login_login = null;
    target.login_phone = null;
    target.login_psw = null;
  }
}
