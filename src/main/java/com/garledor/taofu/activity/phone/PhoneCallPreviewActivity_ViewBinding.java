/*
 * Binds PhoneCallPreviewActivity's view fields to the views with matching ids under a root view,
 * and clears them again on unbind, in the form of a ButterKnife binding. Each lookup goes through
 * ButterKnife's required-view helpers, so a missing id or a view of the wrong type fails at
 * construction with an error that names the field. One instance binds one activity and can be
 * unbound once.
 */
package com.garledor.taofu.activity.phone;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garledor.taofu.R;
import com.garledor.taofu.view.MyVideo;

public class PhoneCallPreviewActivity_ViewBinding implements Unbinder {
  private PhoneCallPreviewActivity target;

  /**
   * Uses the window's decor view as the root, so it must run after the activity's content view is
   * set or the id lookups will fail.
   */
  public PhoneCallPreviewActivity_ViewBinding(PhoneCallPreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PhoneCallPreviewActivity_ViewBinding(PhoneCallPreviewActivity target, View source) {
    this.target = target;

    target.title_left = Utils.findRequiredView(source, R.id.title_left, "field 'title_left'");
    target.call_iv_icon = Utils.findRequiredViewAsType(source, R.id.call_iv_icon, "field 'call_iv_icon'", ImageView.class);
    target.call_tv_name = Utils.findRequiredViewAsType(source, R.id.call_tv_name, "field 'call_tv_name'", TextView.class);
    target.tv_call_number = Utils.findRequiredViewAsType(source, R.id.tv_call_number, "field 'tv_call_number'", TextView.class);
    target.call_tv_company = Utils.findRequiredViewAsType(source, R.id.call_tv_company, "field 'call_tv_company'", TextView.class);
    target.call_tv_stu = Utils.findRequiredViewAsType(source, R.id.call_tv_stu, "field 'call_tv_stu'", TextView.class);
    target.call_tv_other = Utils.findRequiredViewAsType(source, R.id.call_tv_other, "field 'call_tv_other'", TextView.class);
    target.tv_call_number_label = Utils.findRequiredViewAsType(source, R.id.tv_call_number_label, "field 'tv_call_number_label'", TextView.class);
    target.myvideo = Utils.findRequiredViewAsType(source, R.id.myvideo, "field 'myvideo'", MyVideo.class);
    target.myvideo_m = Utils.findRequiredView(source, R.id.myvideo_m, "field 'myvideo_m'");
    target.call_aaa = Utils.findRequiredViewAsType(source, R.id.call_aaa, "field 'call_aaa'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PhoneCallPreviewActivity target = this.target;
    // The target reference doubles as the bound flag: a second unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the activity no longer references its views after unbinding.
    target.title_left = null;
    target.call_iv_icon = null;
    target.call_tv_name = null;
    target.tv_call_number = null;
    target.call_tv_company = null;
    target.call_tv_stu = null;
    target.call_tv_other = null;
    target.tv_call_number_label = null;
    target.myvideo = null;
    target.myvideo_m = null;
    target.call_aaa = null;
  }
}
