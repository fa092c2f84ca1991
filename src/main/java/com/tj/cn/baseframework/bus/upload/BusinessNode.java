/*
 * Bus node registered as BUSINESS that drives one BusinessComponent from bus events. When another
 * node registers or unregisters, it binds or unbinds the component's upload server for
 * SSM/SSM_UPLOAD, or its process source for PROCESS/PROCESS_COMPONENT. open binds the process
 * source and then starts the component; close unbinds it and then stops it.
 */
package com.tj.cn.baseframework.bus.upload;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;

@Node(use = true, value = "BUSINESS")
public class BusinessNode extends BusNode {

   /**
    * Public and non-final, so outside code can replace it or set it to null; every callback below
    * checks for null first.
    */
   public BusinessComponent businessComponent = new  BusinessComponent();


  public  BusinessComponent getBusinessComponent(){
        return  businessComponent;
    }




    @Override
    public void notifyOtherNodeRegister(String busType, String busPath) {
        // Both the type and the path must match, and any other pair is ignored. busType and
        // busPath must not be null, because equals is called on them.
        if (busType.equals("SSM") && busPath.equals("SSM_UPLOAD")) {
            if (businessComponent != null) {
                businessComponent.bindUploadServer();
            }
        }

        if (busType.equals("PROCESS") && busPath.equals("PROCESS_COMPONENT")) {
            if (businessComponent != null) {
                businessComponent.bindProcessSource();
            }
        }
    }

    @Override
    public void notifyOtherNodeUnRegister(String busType, String busPath) {
        if (busType.equals("SSM") && busPath.equals("SSM_UPLOAD")) {
            if (businessComponent != null) {
                businessComponent.unBindUploadServer();
            }
        }
        if (busType.equals("PROCESS") && busPath.equals("PROCESS_COMPONENT")) {
            if (businessComponent != null) {
                businessComponent.unBindProcessSource();
            }
        }
    }


    /**
     * The process source is bound before start; close undoes the steps in the same order, unbind
     * first, then stop.
     */
    @Override
    public void open() {
        if (businessComponent != null) {
            businessComponent.bindProcessSource();
            businessComponent.start();
        }
    }

    @Override
    public void close() {
        if (businessComponent != null) {
            businessComponent.unBindProcessSource();
            businessComponent.stop();
        }
    }


}
