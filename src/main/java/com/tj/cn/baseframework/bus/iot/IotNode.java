/*
 * Wraps one IotComponent as the bus node registered as "IOT" and ties its bindings to the bus
 * lifecycle. When the SSM node announces SSM_IOT, the component binds its upload server, and when
 * the PROCESS node announces PROCESS_COMPONENT, it binds its process source; the matching
 * unregister notices undo each binding. open() binds the process source before starting the
 * component, and close() unbinds it before stopping.
 */
package com.tj.cn.baseframework.bus.iot;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;

@Node(value = "IOT", use = true)
public class IotNode extends BusNode {

    public IotComponent iotComponent = new IotComponent();

    public IotComponent getIotComponent() {
        return iotComponent;
    }

    @Override
    public void notifyOtherNodeRegister(String nodeType, String nodeName) {
        // Both the node type and the exact node name must match; any other registration is
        // ignored, and a null nodeType would throw here rather than be skipped.
        if (nodeType.equals("SSM") && nodeName.equals("SSM_IOT")) {
            if (iotComponent != null)
                iotComponent.bindUploadServer();
        }
        if (nodeType.equals("PROCESS") && nodeName.equals("PROCESS_COMPONENT")) {
            if (iotComponent != null)
                iotComponent.bindProcessSource();
        }
    }

    @Override
    public void notifyOtherNodeUnRegister(String nodeType, String nodeName) {
        if (nodeType.equals("SSM") && nodeName.equals("SSM_IOT")) {
            if (iotComponent != null)
                iotComponent.unBindUploadServer();
        }
        if (nodeType.equals("PROCESS") && nodeName.equals("PROCESS_COMPONENT")) {
            if (iotComponent != null)
                iotComponent.unBindProcessSource();
        }
    }

    @Override
    public void open() {
        if (iotComponent != null) {
            iotComponent.bindProcessSource();
            iotComponent.start();
        }
    }

    @Override
    public void close() {
        if (iotComponent != null) {
            iotComponent.unBindProcessSource();
            iotComponent.stop();
        }
    }


}
