/*
 * Declares what a WorkShop drives on its assembly. Each bind method takes true to attach and false
 * to detach one data source. Observers are added and removed by name, and close follows the
 * unbinding in WorkShop.unRegister.
 */
package com.tj.cn.baseframework.bus.process;

/**
 * 处理组件总线:包含所有与桩成型过程有关的所有接口数据
 */

public interface IAssembly {
    public void bindMouldComponent(boolean isReg);
    public void bindEncoder(boolean isReg);
    public void bindKG1(boolean isReg);
    public void bindElectric(boolean isReg);
    public void bindFlowMeter(boolean isReg);
    public void bindElectric2(boolean isReg);
    public void bindFlowMeter2(boolean isReg);
    public void bindPressure(boolean isReg);
    public void bindPressure2(boolean isReg);
    public void bindHall(boolean isReg);
    public void bindProcessTrackObserver(String observerName, ProcessTrackObserver pto);
    public void unBindProcessTrackObserver(String observerName);
    public void adddepth();
    public void updepth();
    public void close();
}
