/*
 * Connects each bound view field of LarberReview3Activity to its view: the constructors look up
 * every id under a root view and store the results in the activity's fields, and unbind sets them
 * back to null.
 */
package com.garledor.taofu.activity.set;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garledor.taofu.R;

/**
 * Keeps the activity until unbind, which may be called only once.
 */
public class LarberReview3Activity_ViewBinding implements Unbinder {
  private LarberReview3Activity target;

  /**
   * Uses the window's decor view as root, so the activity's layout must already be set when this
   * runs.
   */
  public LarberReview3Activity_ViewBinding(LarberReview3Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LarberReview3Activity_ViewBinding(LarberReview3Activity target, View source) {
    this.target = target;

    // findRequiredView throws if the id is missing, and the AsType form also checks the view's
    // class; the quoted text names the field in that error.
    target.title_center = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'title_center'", TextView.class);
    target.title_left = Utils.findRequiredView(source, R.id.title_left, "field 'title_left'");
    target.larber_upload_file = Utils.findRequiredView(source, R.id.larber_upload_file, "field 'larber_upload_file'");
    target.larber_upload_image = Utils.findRequiredViewAsType(source, R.id.larber_upload_image, "field 'larber_upload_image'", ImageView.class);
    target.larber_upload_icon = Utils.findRequiredViewAsType(source, R.id.larber_upload_icon, "field 'larber_upload_icon'", ImageView.class);
    target.label_icon_play = Utils.findRequiredViewAsType(source, R.id.label_icon_play, "field 'label_icon_play'", ImageView.class);
    target.larber_reload = Utils.findRequiredView(source, R.id.larber_reload, "field 'larber_reload'");
    target.login_login = Utils.findRequiredView(source, R.id.login_login, "field 'login_login'");
    target.larber_upload_name = Utils.findRequiredViewAsType(source, R.id.larber_upload_name, "field 'larber_upload_name'", TextView.class);
    target.larber_upload_tag = Utils.findRequiredViewAsType(source, R.id.larber_upload_tag, "field 'larber_upload_tag'", TextView.class);
    target.larber_layout = Utils.findRequiredViewAsType(source, R.id.larber_layout, "field 'larber_layout'", LinearLayout.class);
    target.image_lin = Utils.findRequiredViewAsType(source, R.id.image_lin, "field 'image_lin'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LarberReview3Activity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target and then each field lets the activity's views be released after
    // unbinding.
    this.target = null;

    target.title_center = null;
    target.title_left = null;
    target.larber_upload_file = null;
    target.larber_upload_image = null;
    target.larber_upload_icon = null;
    target.label_icon_play = null;
    target.larber_reload = null;
    target.login_login = null;
    target.larber_upload_name = null;
    target.larber_upload_tag = null;
    target.larber_layout = null;
    target.image_lin = null;
  }
}
