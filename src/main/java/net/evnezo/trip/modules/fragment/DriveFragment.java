package net.evnezo.trip.modules.fragment;

import android.widget.TextView;

import butterknife.BindView;

import net.evnezo.base.BaseFragment;
import net.evnezo.trip.R;

/**
 * Holds the car plate and model views that DriveFragment_ViewBinding binds.
 */
public class DriveFragment extends BaseFragment {

    @BindView(R.id.order_car_number_plate)
    TextView orderCarNumberPlate;
    @BindView(R.id.order_car_model)
    TextView orderCarModel;
}
