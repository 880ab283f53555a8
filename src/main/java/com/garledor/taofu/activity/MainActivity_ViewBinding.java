/*
 * Binds MainActivity's view fields to views looked up by id, and unbind clears them again. The
 * single-argument constructor searches the window's decor view, so it only works after the layout
 * has been set. Each binding can be unbound once.
 */
package com.garledor.taofu.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garledor.taofu.R;
import com.garledor.taofu.view.MainTabView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // findRequiredView throws with the quoted field text when the id is absent from source, so a
    // layout missing any of these ids fails at bind time.
    target.main_statusBar_placeholder = Utils.findRequiredView(source, R.id.main_statusBar_placeholder, "field 'main_statusBar_placeholder'");
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.title_layout = Utils.findRequiredView(source, R.id.title_layout, "field 'title_layout'");
    target.main_tab_1 = Utils.findRequiredViewAsType(source, R.id.main_tab_1, "field 'main_tab_1'", MainTabView.class);
    target.main_tab_2 = Utils.findRequiredViewAsType(source, R.id.main_tab_2, "field 'main_tab_2'", MainTabView.class);
    target.main_tab_3 = Utils.findRequiredViewAsType(source, R.id.main_tab_3, "field 'main_tab_3'", MainTabView.class);
    target.main_tab_4 = Utils.findRequiredViewAsType(source, R.id.main_tab_4, "field 'main_tab_4'", MainTabView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw instead of silently doing nothing.
    this.target = null;

    target.main_statusBar_placeholder = null;
    target.title = null;
    target.title_layout = null;
    target.main_tab_1 = null;
    target.main_tab_2 = null;
    target.main_tab_3 = null;
    target.main_tab_4 = null;
  }
}
