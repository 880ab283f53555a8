/*
 * Binds RealNameResultActivity's title text, back view and action view by id, using the window
 * decor view or a given root and throwing if a required view is absent. unbind nulls them so the
 * activity no longer holds them.
 */
package com.garledor.taofu.activity.login;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garledor.taofu.R;

public class RealNameResultActivity_ViewBinding implements Unbinder {
  private RealNameResultActivity target;

  public RealNameResultActivity_ViewBinding(RealNameResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RealNameResultActivity_ViewBinding(RealNameResultActivity target, View source) {
    this.target = target;

    target.title_center = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'title_center'", TextView.class);
    target.title_left = Utils.findRequiredView(source, R.id.title_left, "field 'title_left'");
    target.login_login = Utils.findRequiredView(source, R.id.login_login, "field 'login_login'");
  }

  @Override
  public void unbind() {
    RealNameResultActivity target = this.target;
    // Unbinding twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_center = null;
    target.title_left = null;
    target.login_login = null;
  }
}
