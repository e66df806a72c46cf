// Stand-in for the ad service's configuration: the ad placements the screens name.
package com.mivorio.dev676892.app939210;

public final class AdConfig {

    private AdConfig() {
    }

    public enum Placement {
        CONTENT
    }
}
