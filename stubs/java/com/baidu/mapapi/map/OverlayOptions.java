// Stand-in for the Baidu Map SDK's OverlayOptions: the options an overlay is made from (no renderer; see README)
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay newOverlay();
}
