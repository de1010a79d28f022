/*
 * Defers a subclass's initData until the fragment's activity has been created and the fragment is
 * marked visible to the user, and runs it at most once per instance. onActivityCreated and
 * setUserVisibleHint each record their half of the condition and then call lazyload, so whichever
 * of the two arrives second triggers the load.
 */
package net.evnezo.trip.modules.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.evnezo.base.BaseFragment;
import net.evnezo.trip.R;

public abstract class BaseLazyFragment extends BaseFragment {

    private View mView;
    private boolean isPrepared = false;
    private boolean isLazyload = false;
    private boolean isVisibleToUser = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every subclass gets the fragment_drive layout. Inflating with a null root means the
        // layout params of the XML root are not applied.
        mView = inflater.inflate(R.layout.fragment_drive,null);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
        lazyload();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        lazyload();
    }

    // Loads data only once, after the view exists and the fragment became visible
    private void lazyload() {
        if(isVisibleToUser && isPrepared && !isLazyload) {
            isLazyload = true;
            initData();
        }
    }

    public abstract void initData();
}
