/*
 * Turns mould position reports into pile selection and work open/close events for strategy
 * observers. bindBoard subscribes to the mould component. Each report goes out as isHaveWorking
 * and, only with an AutoDataSource, through judgeNextStep. That method picks the nearest design
 * piles for the mould's left and right points and counts reports against a configured distance to
 * decide when work opens or closes. bindProcess forwards workshop track updates as working events
 * and marks work as active. initVar must run before any report arrives, since the counters and
 * flag are only created there.
 */
package com.tj.cn.baseframework.bus.strategy;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.process.ProcessNode;
import com.tj.cn.baseframework.bus.process.ProcessTrackObserver;
import com.tj.cn.baseframework.bus.process.WorkShop;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class StrategySource {

  private static final String TAG = "StrategySource";

  private IDataSource dataSource;

  private AtomicInteger recordCount;

  public void setDataSource(IDataSource dataSource) {
    this.dataSource = dataSource;
  }

  /**
   * Radius around the selected pile used by judgeNextStep; set by initDistance, where a configured
   * 0 becomes 0.5.
   */
  private float distance = 0;

  public void bindObserver(String key, StrategyObserve observer) {
    if (subject != null) {
      subject.addObserver(key, observer);
    }
  }

  public void unBindObserver(String key) {
    if (subject != null) {
      subject.removeObserver(key);
    }
  }

  private StrategySubject subject;

  /**
   * Report counters for closing, opening and re-selecting. A report that doesn't qualify does not
   * reset them; only firing or initVar does.
   */
  private AtomicInteger closeCount;
  private AtomicInteger openCount;
  private AtomicInteger unSelectedCount;
  /**
   * Set true by bindProcess once a workshop observer is bound, and false when closeWork fires.
   */
  private AtomicBoolean isWork;

  private PilePointModel currentPile;

  /**
   * Pile nearest the mould's right-hand point, always chosen together with currentPile.
   */
  private PilePointModel currentPileright;

  private MouldTrack lastMould;

  public StrategySource() {
    subject = new StrategySubject();
  }

  public void initVar() {
    currentPile = null;
    currentPileright = null;
    recordCount = new AtomicInteger(0);
    closeCount = new AtomicInteger(0);
    openCount = new AtomicInteger(0);
    unSelectedCount = new AtomicInteger(0);
    isWork = new AtomicBoolean(false);
  }

  /**
   * If the config value fails to parse, distance keeps its previous value, which is 0 before any
   * successful load.
   */
  private void initDistance() {
    try {
      distance = Float.valueOf(ConfigUtil.getInstance().getDistance());
      if (distance == 0)
        distance = 0.5f;
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Only the left point's distance to currentPile drives the decisions; the right pile is just
   * passed along with each event.
   */
  private void judgeNextStep(MouldTrack mould) {
    if (this.lastMould == null) {
      this.lastMould = mould;
    }

    double x = mould.getMouldX();
    double y = mould.getMouldY();

    double xRight = mould.getMouldXRight();
    double yRight = mould.getMouldYRight();

    if (currentPile == null) {
      if (this.dataSource != null) {
        currentPile = this.dataSource.searchNearest(x, y);
        currentPileright = this.dataSource.searchNearest(xRight, yRight);
        if (this.subject != null) {
          this.subject.selected(currentPile, currentPileright);
        }
      }
    } else {
      // Example: mould at (10.3, 20.4) and pile design (10, 20) give disX 0.3, disY 0.4 and diff
      // 0.5, which counts as near when distance is 0.5.
      double disX = Math.abs(x - currentPile.getDesignX());
      double disY = Math.abs(y - currentPile.getDesignY());
      double diff = Math.sqrt((disX * disX) + (disY * disY));
      if (isWork.get()) {
        if (diff > distance) {
          // incrementAndGet must exceed 5, so the sixth far report while working fires closeWork.
          if (closeCount.incrementAndGet() > 5) {
            if (this.subject != null) {
              this.subject.closeWork(currentPile, currentPileright);
            }
            closeCount.set(0);
            isWork.set(false);
            Log.d(TAG, "closeWork");
          }
        }
      } else {
        if (diff <= distance) {
          // The 21st near report while not working fires openWork, then openCount starts again
          // from zero.
          if (openCount.incrementAndGet() > 20) {
            if (this.subject != null) {
              this.subject.openWork(currentPile, currentPileright);
            }
            openCount.set(0);
            Log.d(TAG, "openWork");
          }
        } else {
          // After more than 5 far reports while idle, the nearest piles are searched again so the
          // selection follows the mould. The counter resets only when a data source exists.
          if (unSelectedCount.incrementAndGet() > 5) {
            if (this.dataSource != null) {
              currentPile = this.dataSource.searchNearest(x, y);
              currentPileright = this.dataSource.searchNearest(xRight, yRight);
              if (this.subject != null) {
                this.subject.selected(currentPile, currentPileright);
              }
              unSelectedCount.set(0);
            }
          }
        }
      }
    }
    this.lastMould = mould;
  }

  /**
   * initDistance runs on every bind, so a changed configured distance takes effect at the next
   * bind.
   */
  public void bindBoard() {
    initDistance();
    MouldNode mould = CanBus.Instance().getMould();
    if (mould != null) {
      MouldComponent mouldComponent = mould.getMould();
      if (mouldComponent != null) {
        // Registered under TAG, the same key that unBindBoard removes.
        mouldComponent.bindSubject(TAG, new MouldObserver() {
          @Override
          public void mouldTrackNotify(MouldTrack data) {
            if (dataSource != null) {
              if (subject != null) {
                subject.isHaveWorking(data);
              }
              // With a TrackDataSource, only isHaveWorking is raised; piles are not selected
              // automatically.
              if (dataSource instanceof AutoDataSource) {
                judgeNextStep(data);
              }
            }
          }
        });
      }
    }
  }

  public void unBindBoard() {
    MouldNode mould = CanBus.Instance().getMould();
    if (mould != null) {
      MouldComponent mouldComponent = mould.getMould();
      if (mouldComponent != null) {
        mouldComponent.unBindSubject(TAG);
      }
    }
  }

  public void bindProcess() {
    ProcessNode process = CanBus.Instance().getProcess();
    if (process != null) {
      WorkShop workShop = process.getWorkShop();
      if (workShop != null) {
        workShop.bindProcessTrackObserver(TAG, new ProcessTrackObserver() {
          @Override
          public void ownerTrackDisplay(PilingProcessModel model, int trackNo) {
            if (subject != null) {
              subject.working(model, trackNo);
            }
          }
        });
        // Only reached when the process node and its workshop exist; otherwise isWork keeps its
        // current value.
        isWork.set(true);
      }
    }
  }

  public void unBindProcess() {
    try {
      ProcessNode process = CanBus.Instance().getProcess();
      if (process != null) {
        WorkShop workShop = process.getWorkShop();
        if (workShop != null) {
          workShop.unBindProcessTrackObserver(TAG);
        }
      }
    }catch(Exception e){
      Log.i(TAG, "unBindProcess" + e.getMessage());
    }finally {
      // In finally, so counters, selected piles and isWork are reset even if unbinding threw.
      initVar();
    }
  }
}
