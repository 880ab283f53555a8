/*
 * Looks up FindPswActivity's nine views by id, stores them in its fields and nulls them on unbind.
 * Here login_psw is bound as an EditText because the activity reads the verification code from it.
 * findRequiredView throws when any of these ids is missing from the register layout.
 */
package com.garledor.taofu.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garledor.taofu.R;

public class FindPswActivity_ViewBinding implements Unbinder {
  private FindPswActivity target;

  public FindPswActivity_ViewBinding(FindPswActivity target) {
    // Uses the window decor view, which holds the layout's views only after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public FindPswActivity_ViewBinding(FindPswActivity target, View source) {
    this.target = target;

    target.title_center = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'title_center'", TextView.class);
    target.title_left = Utils.findRequiredView(source, R.id.title_left, "field 'title_left'");
    target.login_login = Utils.findRequiredView(source, R.id.login_login, "field 'login_login'");
    target.login_phone = Utils.findRequiredViewAsType(source, R.id.login_phone, "field 'login_phone'", EditText.class);
    target.login_psw = Utils.findRequiredViewAsType(source, R.id.login_psw, "field 'login_psw'", EditText.class);
    target.login_getsms = Utils.findRequiredView(source, R.id.login_getsms, "field 'login_getsms'");
    target.register_sms_num = Utils.findRequiredViewAsType(source, R.id.register_sms_num, "field 'register_sms_num'", TextView.class);
    target.login_go_login = Utils.findRequiredView(source, R.id.login_go_login, "field 'login_go_login'");
    // register_gologin is bound even though recovery never shows it, because initView hides it and
    // would otherwise dereference null.
    target.register_gologin = Utils.findRequiredView(source, R.id.register_gologin, "field 'register_gologin'");
  }

  @Override
  public void unbind() {
    FindPswActivity target = this.target;
    // unbind may run only once; after target is cleared a further call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field drops the activity's references to the views of the reused layout.
    target.title_center = null;
    target.title_left = null;
    target.login_login = null;
    target.login_phone = null;
    target.login_psw = null;
    target.login_getsms = null;
    target.register_sms_num = null;
    target.login_go_login = null;
    target.register_gologin = null;
  }
}
