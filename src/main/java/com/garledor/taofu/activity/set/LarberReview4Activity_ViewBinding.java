/*
 * Links each view field of the education review screen to the view with the matching id under a
 * root view, and sets those fields back to null on unbind.
 */
package com.garledor.taofu.activity.set;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garledor.taofu.R;

public class LarberReview4Activity_ViewBinding implements Unbinder {
  private LarberReview4Activity target;

  /**
   * Uses the window's decor view as the root, so the content view must already be set when this
   * runs.
   */
  public LarberReview4Activity_ViewBinding(LarberReview4Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws, naming the field, if its id is not found under source. Typed lookups also
   * cast the view to the field's declared class.
   */
  public LarberReview4Activity_ViewBinding(LarberReview4Activity target, View source) {
    this.target = target;

    target.title_center = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'title_center'", TextView.class);
    target.title_left = Utils.findRequiredView(source, R.id.title_left, "field 'title_left'");
    target.larber_upload_file = Utils.findRequiredView(source, R.id.larber_upload_file, "field 'larber_upload_file'");
    target.larber_upload_image = Utils.findRequiredViewAsType(source, R.id.larber_upload_image, "field 'larber_upload_image'", ImageView.class);
    target.larber_upload_icon = Utils.findRequiredView(source, R.id.larber_upload_icon, "field 'larber_upload_icon'");
    target.larber_reload = Utils.findRequiredView(source, R.id.larber_reload, "field 'larber_reload'");
    target.larber_edit1 = Utils.findRequiredViewAsType(source, R.id.larber_edit1, "field 'larber_edit1'", EditText.class);
    target.login_login = Utils.findRequiredView(source, R.id.login_login, "field 'login_login'");
  }

  @Override
  public void unbind() {
    LarberReview4Activity target = this.target;
    // A second unbind throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_center = null;
    target.title_left = null;
    target.larber_upload_file = null;
    target.larber_upload_image = null;
    target.larber_upload_icon = null;
    target.larber_reload = null;
    target.larber_edit1 = null;
    target.login_login = null;
  }
}
