/*
 * Bus node that owns one TrackComponent and ties its mould subscription to the node's lifecycle.
 * open and close bind and unbind it, and registration notices from other nodes rebind mould data
 * or refresh the data source when those components appear.
 */
package com.tj.cn.baseframework.bus.track;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;

@Node(value = "TRACK", use = true)
public class TrackNode extends BusNode{

    private static final String TAG = "TrackNode";

    public TrackComponent getComponent() {
        return component;
    }

    private TrackComponent component;

    public TrackNode(){
        super();
        component = new TrackComponent();
    }

    @Override
    public void notifyOtherNodeRegister(String key,String componentNode){
        // Only the MOULD node's MOULD_COMPONENT triggers binding; a null key would throw here.
        if(key.equals("MOULD")){
            if (componentNode.equals("MOULD_COMPONENT")){
                if (component!=null){
                    component.bindOwnerData();
                }
            }
        }
        else if (key.equals("STRATEGY") && componentNode.equals("STRATEGY_COMPONENT")) {
            if (component != null) {
                component.bindDataSource();
            }
        }
    }

    @Override
    public void notifyOtherNodeUnRegister(String key,String componentNode){
        if(key.equals("MOULD")){
            if (componentNode.equals("MOULD_COMPONENT")){
                if (component!=null){
                    component.unBindOwnerData();
                }
            }
        }
    }

    @Override
    public void open() {
        if (component!=null){
            component.bindOwnerData();
        }
    }
    @Override
    public void close() {
        if (component!=null){
            component.unBindOwnerData();
        }
    }
 }
