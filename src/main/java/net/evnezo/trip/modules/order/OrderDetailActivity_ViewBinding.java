/*
 * Fills OrderDetailActivity's tvDriverLicense and tvDriverModel from its view tree and sets them
 * back to null on unbind. ButterKnife.bind in onCreate returns an instance of it as the Unbinder
 * the activity keeps.
 */
package net.evnezo.trip.modules.order;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.evnezo.trip.R;

public class OrderDetailActivity_ViewBinding implements Unbinder {
    private OrderDetailActivity target;

    public OrderDetailActivity_ViewBinding(OrderDetailActivity target) {
        // When no source is given, the window's decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    public OrderDetailActivity_ViewBinding(OrderDetailActivity target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the quoted field if the id is missing or is not a
        // TextView.
        target.tvDriverLicense = Utils.findRequiredViewAsType(source, R.id.tv_driver_License, "field 'tvDriverLicense'", TextView.class);
        target.tvDriverModel = Utils.findRequiredViewAsType(source, R.id.tv_driver_model, "field 'tvDriverModel'", TextView.class);
    }

    @Override
    public void unbind() {
        OrderDetailActivity target = this.target;
        // A second unbind throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvDriverLicense = null;
        target.tvDriverModel = null;
    }
}
