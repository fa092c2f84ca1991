/*
 * Holds the relative endpoint paths the app calls and three message topic strings. The paths are
 * fixed text. The topics are assembled from the current SysOperator record once, when the class
 * loads.
 */
package com.tj.cn.baseframework.api;

/**
 * All values are static final, but the three TOPIC strings are not compile-time constants. They
 * are concatenated from SysOperator's project id, product key and device name when Urls is first
 * initialized, and they are never recomputed. If no record is loaded at that moment, each getter
 * returns null and a topic reads, for example, "null/sys/null/null/thing/event/location/post".
 */
public class Urls {


    /**
     * 综合服务
     */

    // 获取结果
    public static final String GetResult = "/gyxpz/achieve/listApp";

    // 地理坐标系
    public static final String Coord = "basic/coord/terminallist";
    // 平面坐标系
    public static final String Plane = "basic/plane/terminallist";
    // 椭球
    public static final String Ellipsoid = "basic/ellipsoid/terminallist";
    // 海拔
    public static final String Altitude = "basic/altitude/terminallist";
    // 投影
    public static final String Projection = "basic/projection/terminallist";
    // 改正数
    public static final String Correct = "/basic/correct/terminallist";
    // 桩区
    public static final String Pilearea = "/gyxpz/pilearea/ztlist";
    // 桩基点
    public static final String Pilesite = "/gyxpz/pilesite/terminallist";
    // 工地
    public static final String Worksite = "/basic/worksite/ztlist";



    ////////////////////////////////////////////////////////////////////////////

    /**
     * 服务方法
     */

    // 校验用户
    public static final String VerifyAppUser = "/pileport/verifyAppUser";
    // 下载机械列表
    public static final String DownloadMachine2 = "/pileport/downMachineRandomList";
    // 下载终端列表
    public static final String DownTerminal2 = "/pileport/downTerminalRandomList";

    // 工点桩位 数据同步
    public static final String DownPiles = "/pileport/downXPZSite";
    // 标段桩位 数据同步
    public static final String DownRidPiles="/pileport/downXPZSiteByAreaId";
    // 根据 SectId 获取桩位
    public static final String DownSiteBySectId="/pileport/downSiteBySectId";
    // 获取桩位间距
    public static final String DownSiteInterval = "/pileport/downSiteSiteInterval";
    // 首桩
    public static final String UpFirstPile = "/pileport/upFristXPZPile";
    // 上传桩位
    public static final String UploadCFGPile = "/pileport/upLoadXPZPile";
    // 实时数据上传
    public static final String UpLoadCurrentData = "/pileport/upLoadCurrentData";
    // 倾斜数据上传
    public static final String UpLoadIncIinationData = "/pileport/upLoadIncIinationData";
    // 深度数据上传
    public static final String UpLoadDepthData = "/pileport/upLoadDepthData";
    // 偏差数据上传
    public static final String UpLoadDeviationData = "/pileport/upLoadDeviationData";


    /**
     * Matches the first segment of the /pileport paths above, which spell that segment out in full
     * instead of being joined with this constant.
     */
    private static final String PREFIX = "/pileport";
    /**
     * Sits under /basic rather than /pileport. Some earlier paths, such as Coord, have no leading
     * slash, so whatever joins these paths to a base address has to accept both forms.
     */
    public static final String Login = "/basic/machine/login";

    /**
     * 定位上报
     */
    public final static String TOPIC_LOCATION = SysOperator.getProjectId() + "/sys/" + SysOperator.getProductKey() + "/" + SysOperator.getDeviceName() + "/thing/event/location/post";
    // 桩机运行数据上传
    public static final String TOPIC_PILING = SysOperator.getProjectId() + "/sys/" + SysOperator.getProductKey() + "/" + SysOperator.getDeviceName() + "/thing/event/property/post";
    // 桩机运行结果上传
    public static final String TOPIC_RESULT= SysOperator.getProjectId() + "/sys/" + SysOperator.getProductKey() + "/" + SysOperator.getDeviceName() + "/thing/event/result/post";

}
