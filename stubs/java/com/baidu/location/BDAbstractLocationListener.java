// Stand-in for the Baidu Location SDK's BDAbstractLocationListener: receives LocationClient fixes on the main thread (no location service; see README)
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
