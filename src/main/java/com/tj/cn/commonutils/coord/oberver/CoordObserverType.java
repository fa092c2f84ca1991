package com.tj.cn.commonutils.coord.oberver;

/**
 * Which position stream an observer wants: the first or the second GNSS antenna.
 */
public enum CoordObserverType {
    GPS1,
    GPS2
}
