/*
 * Connects LarberReview6Activity's view fields to views found by id under a root view, and clears
 * them again in unbind.
 */
package com.garledor.taofu.activity.set;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garledor.taofu.R;

public class LarberReview6Activity_ViewBinding implements Unbinder {
  private LarberReview6Activity target;

  /**
   * Uses the activity window's decor view as the root for every lookup.
   */
  public LarberReview6Activity_ViewBinding(LarberReview6Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup is required. A missing id makes Utils throw, and the exception message names the
   * field in quotes.
   */
  public LarberReview6Activity_ViewBinding(LarberReview6Activity target, View source) {
    this.target = target;

    // findRequiredViewAsType also casts the found view to the given class, so a layout view of
    // another type fails here.
    target.title_center = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'title_center'", TextView.class);
    target.title_left = Utils.findRequiredView(source, R.id.title_left, "field 'title_left'");
    target.larber_upload_file = Utils.findRequiredView(source, R.id.larber_upload_file, "field 'larber_upload_file'");
    target.larber_upload_image = Utils.findRequiredViewAsType(source, R.id.larber_upload_image, "field 'larber_upload_image'", ImageView.class);
    target.larber_upload_icon = Utils.findRequiredViewAsType(source, R.id.larber_upload_icon, "field 'larber_upload_icon'", ImageView.class);
    target.larber_reload = Utils.findRequiredView(source, R.id.larber_reload, "field 'larber_reload'");
    target.login_login = Utils.findRequiredView(source, R.id.login_login, "field 'login_login'");
  }

  /**
   * Nulls the fields so the activity drops its view references. target is cleared first, so a
   * second call throws.
   */
  @Override
  public void unbind() {
    LarberReview6Activity target = this.target;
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
