/*
 * Connects NewContactActivity's view fields to the views with matching ids and clears them again
 * on unbind. Each lookup uses ButterKnife's findRequired helpers, which throw when an id is
 * absent, so the layout must contain all ten ids. The one-argument constructor searches the
 * window's decor view, so setContentView must run before it. unbind sets every field to null and
 * may be called only once.
 */
package com.garledor.taofu.activity.contact;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garledor.taofu.R;

public class NewContactActivity_ViewBinding implements Unbinder {
    private NewContactActivity target;

    public NewContactActivity_ViewBinding(NewContactActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public NewContactActivity_ViewBinding(NewContactActivity target, View source) {
        this.target = target;

        target.title_center = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'title_center'", TextView.class);
        // title_left and title_right are bound as plain View because only click listeners are set
        // on them.
        target.title_left = Utils.findRequiredView(source, R.id.title_left, "field 'title_left'");
        target.title_right = Utils.findRequiredView(source, R.id.title_right, "field 'title_right'");
        target.contact_icon = Utils.findRequiredViewAsType(source, R.id.contact_icon, "field 'contact_icon'", ImageView.class);
        target.contact_icon1 = Utils.findRequiredViewAsType(source, R.id.contact_icon1, "field 'contact_icon1'", ImageView.class);
        target.contact_name = Utils.findRequiredViewAsType(source, R.id.contact_name, "field 'contact_name'", TextView.class);
        target.contact_phone = Utils.findRequiredViewAsType(source, R.id.contact_phone, "field 'contact_phone'", TextView.class);
        target.contact_add_phone = Utils.findRequiredViewAsType(source, R.id.contact_add_phone, "field 'contact_add_phone'", TextView.class);
        target.contact_company = Utils.findRequiredViewAsType(source, R.id.contact_company, "field 'contact_company'", TextView.class);
        target.contact_other = Utils.findRequiredViewAsType(source, R.id.contact_other, "field 'contact_other'", TextView.class);
    }

    @Override
    public void unbind() {
        NewContactActivity target = this.target;
        // A second unbind finds target already null and throws instead of clearing anything.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title_center = null;
        target.title_left = null;
        target.title_right = null;
        target.contact_icon = null;
        target.contact_icon1 = null;
        target.contact_name = null;
        target.contact_phone = null;
        target.contact_add_phone = null;
        target.contact_company = null;
        target.contact_other = null;
    }
}
