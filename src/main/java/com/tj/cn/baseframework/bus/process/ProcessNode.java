/*
 * Connects a WorkShop to the bus. bindDataSource stores it, has it bind its components and then
 * registers this node's own component; unBindDataSource reverses both steps and drops the
 * reference. Registration events from other nodes bind or unbind the WorkShop's track sources when
 * the mould component arrives or leaves, and they are ignored while no WorkShop is bound.
 */
package com.tj.cn.baseframework.bus.process;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;
import com.tj.cn.baseframework.bus.sensor.base.SR.RegistryCallBack;

/**
 * 灌注桩施工工艺过程总线加速器
 */
@Node(use = true, value = "PROCESS")
public class ProcessNode extends BusNode {
    private WorkShop workShop;

    public WorkShop getWorkShop() { return workShop; }

    /**
     * The callback may be null and only ever gets a success message here; a null dataSource fails
     * at register() before this node registers itself.
     */
    public void bindDataSource(WorkShop dataSource, RegistryCallBack rcp) {
        //绑定WorkShop
        this.workShop = dataSource;
        //向总线注册
        workShop.register();
        //向总线注册自身
        this.registerComponent("PROCESS","PROCESS_COMPONENT");
        if (rcp != null) {
            rcp.onSuccess("WorkShop注册成功");
        }
    }

    public void unBindDataSource(RegistryCallBack rcp) {
        // A second unbind finds null and only reports an error, so repeated calls do nothing more.
        if (workShop == null){
            if (rcp != null) {
                rcp.onError("WorkShop为Null无需解除绑定");
            }
        } else {
            //当前总线,解绑自身
            workShop.unRegister();
            //向总线解除注册自己
            this.unRegisterComponent("PROCESS","PROCESS_COMPONENT");
            workShop = null;
            if (rcp != null) {
                rcp.onSuccess("成功解除绑定");
            }
        }
    }

    @Override
    public void notifyOtherNodeRegister(String nodeName, String componentName) {
        /*模具组件注册后绑定轨迹数据源*/
        if (nodeName.equals("MOULD") && this.workShop != null && componentName.equals("MOULD_COMPONENT")){
            workShop.bindTrackDataSource(true);
        }
    }

    @Override
    public void notifyOtherNodeUnRegister(String nodeName, String componentName) {
        /*模具组件解除注册后解绑轨迹数据源*/
        if (nodeName.equals("MOULD") && this.workShop != null && componentName.equals("MOULD_COMPONENT")){
            workShop.bindTrackDataSource(false);
        }
    }
}
