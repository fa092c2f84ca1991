/*
 * Passes process data out to named observers. addObserver and removeObserver edit a map keyed by
 * name, and each notify method loops over the observers present at that moment. Process and
 * display records are deep-cloned once per observer, while warnings hand the same instance to
 * every observer.
 */
package com.tj.cn.baseframework.bus.process;

import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.WarnInfoModel;
import com.tj.cn.commonutils.utils.byteHelper.DeepClone;

import java.util.HashMap;

/**
 * 桩施工记录被观察者:管理所有观察者,通知和更新所有观察者
 */
public class ProcessTrackSubject {

    private HashMap<String,ProcessTrackObserver> observers;

    public ProcessTrackSubject(){
        observers= new HashMap<>();
    }

    public void addObserver(String name, ProcessTrackObserver pto){
        // Reusing a name replaces the earlier observer, so each name maps to at most one observer.
        observers.put(name, pto);
    }

    public void removeObserver(String name){
        observers.remove(name);
    }


    //议程记录接口--专注于灌注桩施工过程数据
    public void processTrack(PilingProcessModel ppm){
        for (ProcessTrackObserver pto:observers.values()) {
            // Each observer gets its own copy, so changes one observer makes never reach the
            // others or the caller.
            PilingProcessModel m = (PilingProcessModel) DeepClone.deepClone(ppm);
            pto.ownerTrackNotify(m);
        }
    }

    //实时显示灌注桩施工过程数据
    public void displayTrack(PilingProcessModel model,int row){
        for (ProcessTrackObserver pto:observers.values()) {
            PilingProcessModel m = (PilingProcessModel) DeepClone.deepClone(model);
            pto.ownerTrackDisplay(m,row);
        }
    }

    //警告灌注桩施工过程数据
    public void warnyTrack(WarnInfoModel model){
        for (ProcessTrackObserver pto:observers.values()) {
            pto.ownerWarn(model);
        }
    }
}
