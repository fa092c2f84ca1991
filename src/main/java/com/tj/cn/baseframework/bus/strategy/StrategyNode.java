/*
 * Bus node registered as "STRATEGY" that owns one StrategySource and chooses the pile data source
 * behind it. registerAuto or registeManual sets the global auto-download flag, builds an
 * AutoDataSource or a TrackDataSource, gives it to the source and registers the component. open
 * and close bind and unbind the source to the mould board and the process workshop. Register and
 * unregister notices from the "SSM" board and the "PROCESS" component repeat that binding as those
 * nodes come and go.
 */
package com.tj.cn.baseframework.bus.strategy;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;
import com.tj.cn.commonutils.utils.CharUtils;

@Node(use = true, value = "STRATEGY")
public class StrategyNode extends BusNode {

  /**
   * Created once in the constructor and kept for the node's whole life, so observers can reach it
   * through getStrategy at any time.
   */
  private StrategySource strategySource;


  public IDataSource getDataSource() {
    return dataSource;
  }

  /**
   * The same instance is handed to strategySource; it stays null until one of the register methods
   * runs.
   */
  private IDataSource dataSource;

  public StrategyNode() {
    strategySource = new StrategySource();
  }

  public StrategySource getStrategy() {
    return strategySource;
  }

  public void registerAuto() {
    SysOperator.isAutoDownload = true;
    dataSource = new AutoDataSource();
    strategySource.setDataSource(dataSource);
    registerComponent("STRATEGY", "STRATEGY_COMPONENT");
  }

  /**
   * With a site interval id, zone loading starts in the background during construction. Without
   * one, searchNearest returns null until an id is supplied.
   */
  public void registeManual() {
    SysOperator.isAutoDownload = false;
    String siteIntervalId = SysOperator.getSiteIntervalId();
    if (!CharUtils.isEmpty(siteIntervalId)) {
      dataSource = new TrackDataSource(siteIntervalId);
    } else {
      dataSource = new TrackDataSource();
    }
    strategySource.setDataSource(dataSource);
    registerComponent("STRATEGY", "STRATEGY_COMPONENT");
  }

  /**
   * Rebinding here lets the strategy attach to the board or workshop even when that node comes up
   * after open.
   */
  @Override
  public void notifyOtherNodeRegister(String name, String component) {
    if (name.equals("SSM") && component.equals("SSM_BOARD")) {
      strategySource.bindBoard();
    }

    if (name.equals("PROCESS") && component.equals("PROCESS_COMPONENT")) {
      strategySource.bindProcess();
    }
  }

  @Override
  public void notifyOtherNodeUnRegister(String name, String component) {
    if (name.equals("SSM") && component.equals("SSM_BOARD")) {
      strategySource.unBindBoard();
    }

    if (name.equals("PROCESS") && component.equals("PROCESS_COMPONENT")) {
      strategySource.unBindProcess();
    }
  }


  @Override
  public void open() {
    // initVar must run before bindProcess, because bindProcess sets the isWork flag that initVar
    // creates.
    if(strategySource != null){
      strategySource.initVar();
      strategySource.bindBoard();
      strategySource.bindProcess();
    }
  }

  @Override
  public void close() {
    // unBindProcess also calls initVar, so closing resets the counters and the selected piles.
    if(strategySource != null){
      strategySource.unBindBoard();
      strategySource.unBindProcess();
    }
  }
}
