/*
 * Bus node "LOCATION" (declared with use = false) that ties its LocationComponent to the board
 * server. It binds the board observer when SSM_BOARD registers and unbinds when it leaves. open()
 * binds and then starts polling, while close() stops polling before unbinding, the reverse order.
 */
package com.tj.cn.baseframework.bus.location;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;

@Node(value="LOCATION", use = false)
public class LocationNode extends BusNode {
    public LocationComponent locationComponent = new LocationComponent();

    public LocationComponent getLocationComponent() {
        return locationComponent;
    }

    @Override
    public void notifyOtherNodeRegister(String nodeType, String nodeName) {
        // Only the SSM_BOARD server matters here; other SSM servers are ignored.
        if (nodeType.equals("SSM") && nodeName.equals("SSM_BOARD")) {
            if (locationComponent != null)
                locationComponent.bindBoardServer(true);
        }
    }

    @Override
    public void notifyOtherNodeUnRegister(String nodeType, String nodeName) {
        if (nodeType.equals("SSM") && nodeName.equals("SSM_BOARD")) {
            if (locationComponent != null)
                locationComponent.bindBoardServer(false);
        }
    }

    @Override
    public void open() {
        if (locationComponent != null) {
            locationComponent.bindBoardServer(true);
            locationComponent.start();
        }
    }

    @Override
    public void close() {
        if (locationComponent != null) {
            locationComponent.stop();
            locationComponent.bindBoardServer(false);
        }
    }


}
