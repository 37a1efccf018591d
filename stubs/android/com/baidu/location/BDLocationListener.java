/* Stand-in for the location service's client library (not the real SDK): receives a fix. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
