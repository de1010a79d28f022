/*
 * Assigns DriveFragment's number plate and car model text views from a source view, and nulls them
 * again in unbind.
 */
package net.evnezo.trip.modules.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.evnezo.trip.R;

public class DriveFragment_ViewBinding implements Unbinder {
  private DriveFragment target;

  public DriveFragment_ViewBinding(DriveFragment target, View source) {
    this.target = target;

    target.orderCarNumberPlate = Utils.findRequiredViewAsType(source, R.id.order_car_number_plate, "field 'orderCarNumberPlate'", TextView.class);
    target.orderCarModel = Utils.findRequiredViewAsType(source, R.id.order_car_model, "field 'orderCarModel'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is cleared before the fields, so a second unbind hits the IllegalStateException
    // instead of touching the fragment again.
    DriveFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.orderCarNumberPlate = null;
    target.orderCarModel = null;
  }
}
