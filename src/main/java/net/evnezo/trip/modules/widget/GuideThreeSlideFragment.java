/*
 * Slide for the material intro screen library that shows the splash layout as its content.
 */
package net.evnezo.trip.modules.widget;

import agency.tango.materialintroscreen.SlideFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.evnezo.trip.R;

public class GuideThreeSlideFragment extends SlideFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container, because the fragment system adds the returned view
        // itself.
        View view = inflater.inflate(R.layout.activity_splash, container, false);
        return view;
    }
}
