/*
 * Bus node named SWIOT that owns one SwIotComponent and ties its life to the node's: open binds
 * the observer and starts the upload loop, and close unbinds it and stops the loop. Registration
 * of SSM_SWIOT or PROCESS_COMPONENT triggers a rebind, because binding needs the PROCESS workshop
 * to exist; removal of either unbinds.
 */
package com.tj.cn.baseframework.bus.swiot;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;

@Node(value = "SWIOT", use = true)
public class SwIotNode extends BusNode {

    private SwIotComponent iotComponent = new SwIotComponent();


    public SwIotComponent getSwIotComponent() {
        return iotComponent;
    }

    /**
     * Called for each other node's registration. Only these two pairs matter, and both lead to the
     * same bind call, which does nothing until PROCESS and its workshop are present.
     */
    @Override
    public void notifyOtherNodeRegister(String regNodeName, String serviceName) {
        if (regNodeName.equals("SSM") && serviceName.equals("SSM_SWIOT")) {
            if (iotComponent != null) {
                iotComponent.bindProcessSource();
            }
        }

        if (regNodeName.equals("PROCESS") && serviceName.equals("PROCESS_COMPONENT")) {
            if (iotComponent != null)
                iotComponent.bindProcessSource();
        }
    }

    @Override
    public void notifyOtherNodeUnRegister(String unregNodeName, String serviceName) {
        if (unregNodeName.equals("SSM") && serviceName.equals("SSM_SWIOT")) {
            if (iotComponent != null) {
                iotComponent.unBindProcessSource();
            }
        }

        if (unregNodeName.equals("PROCESS") && serviceName.equals("PROCESS_COMPONENT")) {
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
