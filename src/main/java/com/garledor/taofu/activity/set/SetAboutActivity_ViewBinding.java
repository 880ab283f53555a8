/*
 * Connects SetAboutActivity's view fields to views found by id under a root view, and clears them
 * again in unbind.
 */
package com.garledor.taofu.activity.set;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garledor.taofu.R;

public class SetAboutActivity_ViewBinding implements Unbinder {
    private SetAboutActivity target;

    /**
     * Uses the activity window's decor view as the root.
     */
    public SetAboutActivity_ViewBinding(SetAboutActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Every lookup is required, so a layout missing any of these ids fails while binding, with the
     * field name in the error.
     */
    public SetAboutActivity_ViewBinding(SetAboutActivity target, View source) {
        this.target = target;

        target.title_center = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'title_center'", TextView.class);
        target.title_left = Utils.findRequiredView(source, R.id.title_left, "field 'title_left'");
        target.about_user = Utils.findRequiredView(source, R.id.about_user, "field 'about_user'");
        target.about_priv = Utils.findRequiredView(source, R.id.about_priv, "field 'about_priv'");
        target.about_go_del = Utils.findRequiredView(source, R.id.about_go_del, "field 'about_go_del'");
        // about_version and set_basic_name are cast to TextView. The other fields stay plain
        // Views.
        target.about_version = Utils.findRequiredViewAsType(source, R.id.about_version, "field 'about_version'", TextView.class);
        target.set_basic_name = Utils.findRequiredViewAsType(source, R.id.set_basic_name, "field 'set_basic_name'", TextView.class);
    }

    /**
     * After the first call, target is null, so calling again throws IllegalStateException.
     */
    @Override
    public void unbind() {
        SetAboutActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title_center = null;
        target.title_left = null;
        target.about_user = null;
        target.about_priv = null;
        target.about_go_del = null;
        target.about_version = null;
        target.set_basic_name = null;
    }
}
