// Stand-in for the Tapjoy SDK: a placement, whose request reports its content ready.
package com.tapjoy;

public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public void requestContent() {
        Tapjoy.post(() -> listener.onContentReady(this));
    }
}
