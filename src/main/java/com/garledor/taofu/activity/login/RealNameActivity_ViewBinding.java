/*
 * Binds RealNameActivity's title, action view, login_real_no view and two password EditTexts to
 * views found by id, and clears them again on unbind. The one-argument constructor searches the
 * activity's window decor view, and the two-argument one searches any given root. Each lookup
 * throws if the id is missing, and typed lookups also throw if the view has the wrong class.
 */
package com.garledor.taofu.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garledor.taofu.R;

public class RealNameActivity_ViewBinding implements Unbinder {
  private RealNameActivity target;

  public RealNameActivity_ViewBinding(RealNameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RealNameActivity_ViewBinding(RealNameActivity target, View source) {
    this.target = target;

    target.title_center = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'title_center'", TextView.class);
    target.title_left = Utils.findRequiredView(source, R.id.title_left, "field 'title_left'");
    target.login_login = Utils.findRequiredView(source, R.id.login_login, "field 'login_login'");
    target.login_real_no = Utils.findRequiredView(source, R.id.login_real_no, "field 'login_real_no'");
    target.login_psw1 = Utils.findRequiredViewAsType(source, R.id.login_psw1, "field 'login_psw1'", EditText.class);
    target.login_psw2 = Utils.findRequiredViewAsType(source, R.id.login_psw2, "field 'login_psw2'", EditText.class);
  }

  @Override
  public void unbind() {
    RealNameActivity target = this.target;
    // A second unbind call fails fast here instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_center = null;
    target.title_left = null;
    target.login_login = null;
    target.login_real_no = null;
    target.login_psw1 = null;
    target.login_psw2 = null;
  }
}
