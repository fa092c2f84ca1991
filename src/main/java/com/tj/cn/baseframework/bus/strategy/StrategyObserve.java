package com.tj.cn.baseframework.bus.strategy;

import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;

/**
 * Observer of StrategySource's events; StrategySubject calls the method of the same name.
 */
public interface StrategyObserve {

    /**
     * The mould stayed at the selected pile long enough for work to start.
     */
    void openWork(PilePointModel pile, PilePointModel pileright);

    /**
     * The mould left the pile being worked.
     */
    void closeWork(PilePointModel pile, PilePointModel pileright);

    /**
     * Every mould sample while a data source is set.
     */
    void isHaveWorking(MouldTrack data);

    /**
     * A process row shown by the work shop, with its track number.
     */
    void working(PilingProcessModel data, int number);

    /**
     * The nearest piles to the left and right moulds were (re)selected; either may be null.
     */
    void selected(PilePointModel data, PilePointModel dataright);

    void rotaryCar(double angle);
}
