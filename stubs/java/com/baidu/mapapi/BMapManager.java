/*
 * Stand-in for the Baidu map SDK's manager, which no registry serves: the panorama screen starts
 * it once; there is no engine behind it to start.
 */
package com.baidu.mapapi;

public class BMapManager {

    public boolean init() {
        return true;
    }
}
