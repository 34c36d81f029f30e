/* Stand-in for the developer portal's app metadata: the app's function packets. */
package kd.bos.metadata.devportal;

import java.util.List;

import kd.bos.entity.devportal.AppFunctionPacketElement;

public class AppMetadata {
    private final List<AppFunctionPacketElement> appFunctionPackets;

    public AppMetadata(List<AppFunctionPacketElement> appFunctionPackets) {
        this.appFunctionPackets = appFunctionPackets;
    }

    public List<AppFunctionPacketElement> getAppFunctionPackets() {
        return appFunctionPackets;
    }
}
