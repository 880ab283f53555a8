/*
 * Sets the photo review screen's view fields from the views found by id under a root view, and
 * sets them back to null on unbind.
 */
package com.garledor.taofu.activity.set;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garledor.taofu.R;

public class LarberReview5Activity_ViewBinding implements Unbinder {
  private LarberReview5Activity target;

  public LarberReview5Activity_ViewBinding(LarberReview5Activity target) {
    // Takes the window's decor view as the root, so views are found only if the layout has already
    // been set.
    this(target, target.getWindow().getDecorView());
  }

  public LarberReview5Activity_ViewBinding(LarberReview5Activity target, View source) {
    this.target = target;

    // A missing id makes its lookup throw with the field name in the message. Typed lookups also
    // cast the view to the declared class.
    target.title_center = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'title_center'", TextView.class);
    target.title_left = Utils.findRequiredView(source, R.id.title_left, "field 'title_left'");
    target.larber_upload_file = Utils.findRequiredView(source, R.id.larber_upload_file, "field 'larber_upload_file'");
    target.larber_upload_image = Utils.findRequiredViewAsType(source, R.id.larber_upload_image, "field 'larber_upload_image'", ImageView.class);
    target.larber_upload_icon = Utils.findRequiredView(source, R.id.larber_upload_icon, "field 'larber_upload_icon'");
    target.larber_reload = Utils.findRequiredView(source, R.id.larber_reload, "field 'larber_reload'");
    target.login_login = Utils.findRequiredView(source, R.id.login_login, "field 'login_login'");
  }

  @Override
  public void unbind() {
    LarberReview5Activity target = this.target;
    // Calling unbind twice throws, because the first call sets target to null before clearing the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_center = null;
    target.title_left = null;
    target.larber_upload_file = null;
    target.larber_upload_image = null;
    target.larber_upload_icon = null;
    target.larber_reload = null;
    target.login_login = null;
  }
}
