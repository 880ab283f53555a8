/*
 * Looks up FaceLoginActivity's six views by id, stores them in its fields and nulls them on
 * unbind. face_phone is cast to TextView, and any missing id makes findRequiredView throw.
 */
package com.garledor.taofu.activity.login;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garledor.taofu.R;

public class FaceLoginActivity_ViewBinding implements Unbinder {
  private FaceLoginActivity target;

  public FaceLoginActivity_ViewBinding(FaceLoginActivity target) {
    // The decor view holds the activity's views only after its content view is set.
    this(target, target.getWindow().getDecorView());
  }

  public FaceLoginActivity_ViewBinding(FaceLoginActivity target, View source) {
    this.target = target;

    target.title_center = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'title_center'", TextView.class);
    target.face_phone = Utils.findRequiredViewAsType(source, R.id.face_phone, "field 'face_phone'", TextView.class);
    target.title_left = Utils.findRequiredView(source, R.id.title_left, "field 'title_left'");
    target.login_login = Utils.findRequiredView(source, R.id.login_login, "field 'login_login'");
    target.login_psw = Utils.findRequiredView(source, R.id.login_psw, "field 'login_psw'");
    target.login_sms = Utils.findRequiredView(source, R.id.login_sms, "field 'login_sms'");
  }

  @Override
  public void unbind() {
    FaceLoginActivity target = this.target;
    // Guards against a double unbind, which throws once target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_center = null;
    target.face_phone = null;
    target.title_left = null;
    target.login_login = null;
    target.login_psw = null;
    target.login_sms = null;
  }
}
