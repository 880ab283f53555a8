/*
 * Fills LoginActivity's ten annotated view fields from its layout and clears them again. The
 * one-argument constructor searches the activity's decor view. Each required lookup throws if its
 * id is absent, naming the field, and the title and the two EditText fields are also checked
 * against their type. unbind may run only once: it drops its own reference first, then nulls every
 * field, so the activity sees null afterwards.
 */
package com.garledor.taofu.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garledor.taofu.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.title_center = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'title_center'", TextView.class);
    target.title_left = Utils.findRequiredView(source, R.id.title_left, "field 'title_left'");
    target.login_login = Utils.findRequiredView(source, R.id.login_login, "field 'login_login'");
    target.login_phone = Utils.findRequiredViewAsType(source, R.id.login_phone, "field 'login_phone'", EditText.class);
    target.login_psw = Utils.findRequiredViewAsType(source, R.id.login_psw, "field 'login_psw'", EditText.class);
    target.login_findpsw = Utils.findRequiredView(source, R.id.login_findpsw, "field 'login_findpsw'");
    target.login_sms = Utils.findRequiredView(source, R.id.login_sms, "field 'login_sms'");
    // login_face and login_fingerprint are bound even though initView may hide them, because a
    // view set to GONE still stays in the hierarchy and is found by its id.
    target.login_face = Utils.findRequiredView(source, R.id.login_face, "field 'login_face'");
    target.login_fingerprint = Utils.findRequiredView(source, R.id.login_fingerprint, "field 'login_fingerprint'");
    target.login_register = Utils.findRequiredView(source, R.id.login_register, "field 'login_register'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_center = null;
    target.title_left = null;
    target.login_login = null;
    target.login_phone = null;
    target.login_psw = null;
    target.login_findpsw = null;
    target.login_sms = null;
    target.login_face = null;
    target.login_fingerprint = null;
    target.login_register = null;
  }
}
