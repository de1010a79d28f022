// Stand-in for the Baidu Map SDK's CoordType: the coordinate system names (no renderer; see README)
package com.baidu.mapapi;

public enum CoordType {
    BD09LL
}
