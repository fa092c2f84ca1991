/*
 * Fans strategy events out to the observers registered on this subject. Each method wraps the
 * matching StrategyObserve call in an ObserverNotify and passes it to the inherited notifySubject.
 * Arguments are captured as finals, so each callback sees the values given at the call.
 * StrategySource raises selected, openWork, closeWork, isHaveWorking and working, and adds or
 * removes observers by key through its bindObserver and unBindObserver.
 */
package com.tj.cn.baseframework.bus.strategy;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;

public class StrategySubject extends Subject<StrategyObserve> {

  /**
   * pile is the left-point pile; pileright is the pile chosen for the mould's right-hand point.
   */
  public void openWork(final PilePointModel pile,final PilePointModel pileright) {
    notifySubject(new ObserverNotify<StrategyObserve>() {
      @Override
      public void notify(StrategyObserve observer) {
        observer.openWork(pile,pileright);
      }
    });
  }

  public void closeWork(final PilePointModel pile,final PilePointModel pileright) {
    notifySubject(new ObserverNotify<StrategyObserve>() {
      @Override
      public void notify(StrategyObserve observer) {
        observer.closeWork(pile,pileright);
      }
    });
  }

  /**
   * Raised for every mould report received while a data source is set, whatever its type.
   */
  public void isHaveWorking(final MouldTrack data) {
    notifySubject(new ObserverNotify<StrategyObserve>() {
      @Override
      public void notify(StrategyObserve observer) {
        observer.isHaveWorking(data);
      }
    });
  }

  public void working(final PilingProcessModel data, final int number) {
    notifySubject(new ObserverNotify<StrategyObserve>() {
      @Override
      public void notify(StrategyObserve observer) {
        observer.working(data,number);
      }
    });
  }

  /**
   * Either pile may be null when the data source has no cached zone to search.
   */
  public void selected(final PilePointModel data,final PilePointModel dataright) {
    notifySubject(new ObserverNotify<StrategyObserve>() {
      @Override
      public void notify(StrategyObserve observer) {
        observer.selected(data,dataright);
      }
    });
  }

  /**
   * Not raised by StrategySource; it passes the angle to observers unchanged.
   */
  public void rotaryCar(final double angle) {
    notifySubject(new ObserverNotify<StrategyObserve>() {
      @Override
      public void notify(StrategyObserve observer) {
        observer.rotaryCar(angle);
      }
    });
  }
}
