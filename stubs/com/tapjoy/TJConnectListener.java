// Stand-in for the Tapjoy SDK: what a connect tells.
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
