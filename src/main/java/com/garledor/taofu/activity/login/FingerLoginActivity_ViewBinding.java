/*
 * Binds FingerLoginActivity's title, account label and three button fields to their layout views,
 * by default searching the activity's decor view, and clears them in unbind. A missing id makes
 * the lookup throw with the field name in the message. The button fields are plain View, so they
 * are found without a type check.
 */
package com.garledor.taofu.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garledor.taofu.R;

public class FingerLoginActivity_ViewBinding implements Unbinder {
  private FingerLoginActivity target;

  @UiThread
  public FingerLoginActivity_ViewBinding(FingerLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FingerLoginActivity_ViewBinding(FingerLoginActivity target, View source) {
    this.target = target;

    target.title_center = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'title_center'", TextView.class);
    target.title_left = Utils.findRequiredView(source, R.id.title_left, "field 'title_left'");
    target.fuhao = Utils.findRequiredViewAsType(source, R.id.fuhao, "field 'fuhao'", TextView.class);
    target.login_login = Utils.findRequiredView(source, R.id.login_login, "field 'login_login'");
    target.login_psw = Utils.findRequiredView(source, R.id.login_psw, "field 'login_psw'");
    target.login_sms = Utils.findRequiredView(source, R.id.login_sms, "field 'login_sms'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FingerLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind call throw, so the fields are
    // released exactly once.
    this.target = null;

    target.title_center = null;
    target.title_left = null;
    target.fuhao = null;
    target.login_login = null;
    target.login_psw = null;
    target.login_sms = null;
  }
}
