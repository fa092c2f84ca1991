package com.tj.cn.commonutils.scan;

/**
 * Told of each grid cell that ScanManager.scanEdge finds inside a polygon.
 */
public interface ScanCallback {

    /**
     * @param x           column of the cell
     * @param y           row of the cell (the scan line)
     * @param nodeIndex   index of the scan line counted from the polygon's lowest y
     * @param largerCount 1: each cell is reported once, whichever inside span of its scan line
     *                    holds it
     */
    void process(int x, int y, int nodeIndex, int largerCount);
}
