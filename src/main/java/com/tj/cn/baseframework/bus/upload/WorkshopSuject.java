/*
 * Keeps observers keyed by a string id and hands each decision result, with its
 * PilingProcessModel, to every registered observer.
 */
package com.tj.cn.baseframework.bus.upload;

import com.tj.cn.baseframework.po.PilingProcessModel;

import java.util.HashMap;

public class WorkshopSuject {

    private HashMap<String, WorkshopObserver> observers = new HashMap<>();

    public void addObserver(String id,WorkshopObserver observer) {
        // Adding with an id already present replaces the earlier observer.
        observers.put(id,observer);
    }

    public void removeObserver(String id) {
            observers.remove(id);
    }

    public void notifyDescisionResult(boolean result, PilingProcessModel model)
    {
        // HashMap iteration, so observers are called in no fixed order.
        for(WorkshopObserver observer: observers.values()){
            observer.notifyDescisionResult(result,model);
        }
    }

}
