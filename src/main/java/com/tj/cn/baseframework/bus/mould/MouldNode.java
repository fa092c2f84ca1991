/*
 * Bus node "MOULD" that owns a MouldComponent and keeps its board and inclination bindings in step
 * with SSM server registrations. open() loads the mount configuration first, because the board
 * callback reads it, then binds both servers and registers the component as MOULD_COMPONENT.
 */
package com.tj.cn.baseframework.bus.mould;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;

@Node(value = "MOULD", use = true)
public class MouldNode extends BusNode {
    private MouldComponent mould = new MouldComponent();

    public MouldComponent getMould() {
        return mould;
    }

    @Override
    public void notifyOtherNodeRegister(String nodeType, String nodeName) {
        if (nodeType.equals("SSM")) {
            if (nodeName.equals("SSM_BOARD")) {
                mould.bindBoard();
                // Restore the inclination binding that unBindBoard() dropped.
                mould.bindInclination();
            }

            if (nodeName.equals("SSM_INCLINATION"))
                mould.bindInclination();
        }
    }

    @Override
    public void notifyOtherNodeUnRegister(String nodeType, String nodeName) {
        if (nodeType.equals("SSM")) {
            // Losing the board server unbinds inclination as well, while losing the inclination
            // server alone leaves the board binding in place.
            if (nodeName.equals("SSM_BOARD"))
                mould.unBindBoard();

            if (nodeName.equals("SSM_INCLINATION"))
                mould.unBindInclination();
        }
    }

    @Override
    public void open() {
        if (mould != null) {
            mould.mouldThreshold();

            mould.bindBoard();
            mould.bindInclination();
            registerComponent("MOULD", "MOULD_COMPONENT");
        }
    }
}
