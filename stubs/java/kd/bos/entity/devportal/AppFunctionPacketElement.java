/* Stand-in for the developer portal's function packet (business unit) of an app. */
package kd.bos.entity.devportal;

public class AppFunctionPacketElement {
    private final String id;

    public AppFunctionPacketElement(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
