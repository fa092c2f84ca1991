package com.tj.cn.baseframework.bus.upload;

import com.tj.cn.baseframework.po.PilingProcessModel;

/**
 * Told by WorkshopSuject whether a pile's process was judged complete.
 */
public interface WorkshopObserver {

    void notifyDescisionResult(boolean result, PilingProcessModel model);
}
