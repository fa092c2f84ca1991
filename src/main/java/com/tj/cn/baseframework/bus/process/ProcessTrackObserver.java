package com.tj.cn.baseframework.bus.process;

import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.WarnInfoModel;

/**
 * 桩施工记录观察者:负责监听记录过程的更新- 非抽象类,按需重写回调
 */
public class ProcessTrackObserver {

    //议程记录接口--专注于灌注桩施工过程数据
    public void ownerTrackNotify(PilingProcessModel ppm){}

    //实时显示灌注桩施工过程数据
    public void ownerTrackDisplay(PilingProcessModel model,int row){}

    //警告灌注桩施工过程数据
    public void ownerWarn(WarnInfoModel model){}
}
