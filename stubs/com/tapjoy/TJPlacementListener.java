// Stand-in for the Tapjoy SDK: what a placement request tells.
package com.tapjoy;

public interface TJPlacementListener {
    void onContentReady(TJPlacement placement);
}
