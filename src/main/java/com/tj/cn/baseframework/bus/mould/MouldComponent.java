/*
 * Turns board GNSS tracks into mould position tracks and republishes them to its own observers.
 * mouldThreshold() loads the mount setting from ConfigUtil, and bindInclination() caches the
 * latest tilt angles. bindBoard() registers a track observer that applies the heading rule; for
 * RTK-fixed tracks it computes left and right mould points with SINS.An2Bn, stamps the cached
 * tilt, notifies MouldSubject and keeps the track as fixMouldTrack. mouldParam() later derives
 * lever-arm parameters from that last fixed track. The board callback reads setting, so
 * mouldThreshold() must run before tracks arrive.
 */
package com.tj.cn.baseframework.bus.mould;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.GnssModelSet;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrack;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationObserver;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationServer;
import com.tj.cn.commonutils.track.base.module.GnssMountSetting;
import com.tj.cn.commonutils.utils.SINS;
import com.tj.cn.commonutils.utils.byteHelper.DeepClone;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.vo.CourseEnum;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.tj.cn.commonutils.vo.TransMethodEnum;

public class MouldComponent {
    private final static String TAG = "MouldComponent";

    /// 倾角缓存
    private float degreeX;

    /**
     * The inclination fields are written only by the inclination observer and read by the board
     * observer; they stay 0 until the first inclination update.
     */
    private float degreeY;

    private float degreeZ;

    private float vertical;

    /**
     * gnssModelSet holds the raw config read in mouldThreshold(), and setting holds the values the
     * board callback actually uses.
     */
    private GnssModelSet gnssModelSet;
    private GnssMountSetting setting;

    /**
     * Replaced by each new RTK-fixed track; while it is null, mouldParam() returns null.
     */
    private MouldTrack fixMouldTrack = null;
    private MouldSubject subject = new MouldSubject();

    /**
     * The observer receives every RTK-fixed MouldTrack this component builds.
     */
    public void bindSubject(String alias, MouldObserver mouldObserver) {
        if (subject != null)
            subject.addObserver(alias, mouldObserver);
    }

    public void unBindSubject(String alias) {
        if (subject != null)
            subject.removeObserver(alias);
    }

    /**
     * Registers under the alias "MouldComponent" and does nothing if the SSM node or the SSM_BOARD
     * server is not present yet, which is why MouldNode binds again when SSM_BOARD registers.
     */
    public void bindBoard() {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            BoardServer board = (BoardServer) ssmNode.get("SSM_BOARD");
            if (board != null)
                board.bindSubject("MouldComponent", new BoardTrackObserver() {
                    @Override
                    public void trackNotify(BoardTrack track) {
                        // Each update builds a fresh MouldTrack, so a track already stored in
                        // fixMouldTrack or sent to observers is not modified by later updates
                        // here.
                        MouldTrack mouldTrack = new MouldTrack();
                        mouldTrack.clone(track);

                        //1.设置航向角
                        if (setting.isOpenAngle()) {
                            // Course type 0 takes the GNSS heading, and any other type takes the
                            // inclination yaw degreeZ; the offset is added in both cases, e.g.
                            // heading 90.0 with offset 1.5 gives 91.5. When isOpenAngle is false
                            // the cloned heading is left as it is.
                            if (setting.getCourseType() == 0) {
                                mouldTrack.setAngle(track.getAngle() + setting.getOffset());
                            } else {
                                mouldTrack.setAngle(degreeZ + setting.getOffset());
                            }
                        }

                        // Only RTK-fixed tracks go further; any other quality is dropped without
                        // notifying observers or touching fixMouldTrack.
                        if (mouldTrack.getGpsQualitylnd1() == GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()) {
                            //2.设置模具位置，如果配置了标杆杠杆臂参数，则计算模具位置

                            if (setting.isOpenGuide()) {
                                //map list:z,x,y ,mould list:z,y,x
                                // 纵（y）横（x）高（h）
                                double[] gnssGuide = new double[]{track.getY1(), track.getX1(), track.getH1()}; //火星系的定位结果
                                // The left and right lever arms come from mouldThreshold(), and
                                // both are rotated with the same attitude vector.
                                double[] gnssModel = new double[]{setting.getGnssParamX(), setting.getGnssParamY(), setting.getGnssParamH()};
                                double[] gnssModelRight = new double[]{setting.getGnssParamXRight(), setting.getGnssParamYRight(), setting.getGnssParamHRight()};

                                double angle = mouldTrack.getAngle();
                                // These locals shadow the fields: under the SINS method they take
                                // the cached tilt, and otherwise tilt counts as zero, so only the
                                // heading rotates the lever arm.
                                float degreeX, degreeY;
                                if (setting.getGuideMethod() == TransMethodEnum.SINS.getState()) {
                                    degreeX = MouldComponent.this.degreeX;
                                    degreeY = MouldComponent.this.degreeY;
                                } else {
                                    degreeX = 0;
                                    degreeY = 0;
                                }

                                double[] degree = new double[]{degreeX, degreeY, angle};
                                double[] mouldResult = SINS.An2Bn(gnssGuide, gnssModel, degree);
                                double[] mouldResultRight = SINS.An2Bn(gnssGuide, gnssModelRight, degree);

                                // Results come back in y, x, h order, so index 1 is X and index 0
                                // is Y; e.g. [10.0, 20.0, 3.0] gives X 20.0, Y 10.0 and H 3.0.
                                mouldTrack.setMouldX(mouldResult[1]);
                                mouldTrack.setMouldY(mouldResult[0]);
                                mouldTrack.setMouldH(mouldResult[2]);
                                mouldTrack.setMouldXRight(mouldResultRight[1]);
                                mouldTrack.setMouldYRight(mouldResultRight[0]);
                                mouldTrack.setMouldHRight(mouldResultRight[2]);
                            } else {
                                // Without a lever arm the mould point is the antenna point itself,
                                // for both the left and the right side.
                                mouldTrack.setMouldX(mouldTrack.getX1());
                                mouldTrack.setMouldY(mouldTrack.getY1());
                                mouldTrack.setMouldH(mouldTrack.getH1());
                                mouldTrack.setMouldXRight(mouldTrack.getX1());
                                mouldTrack.setMouldYRight(mouldTrack.getY1());
                                mouldTrack.setMouldHRight(mouldTrack.getH1());
                            }
                            // The local tilt copies are out of scope here, so the cached
                            // inclination fields are stamped even when the non-SINS method used
                            // zero tilt in the calculation.
                            mouldTrack.setDegreeX(degreeX);
                            mouldTrack.setDegreeY(degreeY);
                            mouldTrack.setVerticality(vertical);

                            if (subject != null)
                                subject.mouldTrackNotify(mouldTrack);

                            // Stored after observers are notified; mouldParam() reads this
                            // reference and deep-clones it before use.
                            fixMouldTrack = mouldTrack;
                        }
                    }
                });
        }
    }

    /**
     * The callback only caches the four values; they take effect on the next board track, not
     * immediately.
     */
    public void bindInclination() {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            InclinationServer inclination = (InclinationServer) ssmNode.get("SSM_INCLINATION");
            if (inclination != null)
                inclination.bindSubject("MouldComponent", new InclinationObserver() {
                    @Override
                    public void notifyAngle(float degreeX, float degreeY, float degreeZ, float vertical) {
                        MouldComponent.this.degreeX = degreeX;
                        MouldComponent.this.degreeY = degreeY;
                        MouldComponent.this.degreeZ = degreeZ;
                        MouldComponent.this.vertical = vertical;
                    }

                });
        }
    }

    /**
     * Removes both the board and the inclination observer under the same alias, so tilt caching
     * stops until bindInclination() runs again.
     */
    public void unBindBoard() {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            BoardServer board = (BoardServer) ssmNode.get("SSM_BOARD");
            if (board != null)
                board.unBindSubject("MouldComponent");

            InclinationServer inclination = (InclinationServer) ssmNode.get("SSM_INCLINATION");
            if (inclination != null)
                inclination.unBindSubject("MouldComponent");
        }
    }

    public void unBindInclination() {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            InclinationServer inclination = (InclinationServer) ssmNode.get("SSM_INCLINATION");
            if (inclination != null)
                inclination.unBindSubject("MouldComponent");
        }
    }

    /**
     * The first call creates setting, and later calls update that same object in place; any
     * exception is logged and the rest of the read is skipped, so setting keeps whatever was
     * already assigned.
     */
    public void mouldThreshold() {
        try {
            if (setting == null) {
                gnssModelSet = new GnssModelSet();
                setting = new GnssMountSetting();
            }

            //1.设置gnss 安装参数
            //1.1获取gnss 安装配置参数
            gnssModelSet = ConfigUtil.getInstance().getGnssMoudleSet();
            boolean IsOpenGuide = ConfigUtil.getInstance().getGnssMoudle();
            setting.setOpenGuide(IsOpenGuide);
            //导向方法
            int guideWay = gnssModelSet.getGnssModelMethod();
            setting.setGuideMethod(guideWay);
            //转换方式
            int guideTrans = gnssModelSet.getGnssModelTrans();
            setting.setGuideTrans(guideTrans);
            //L1,L2
            float l1 = gnssModelSet.getGnssModelH();
            setting.setL1(l1);

            float l2 = gnssModelSet.getGnssModelH2();
            setting.setL2(l2);


            // Lever arms are copied only when guiding is on; when it is off, the board callback
            // uses the antenna point and does not read them.
            if (IsOpenGuide) {
                //2.设置gnss杠杆臂
                float gnssParamX = gnssModelSet.getGnssModelX();
                float gnssParamY = gnssModelSet.getGnssModelY();
                float gnssParamH = gnssModelSet.getGnssModelH();
                float gnssParamXRight = gnssModelSet.getGnssModelXRight();
                float gnssParamYRight = gnssModelSet.getGnssModelYRight();
                float gnssParamHRight = gnssModelSet.getGnssModelHRight();
                setting.setGnssParamX(gnssParamX);
                setting.setGnssParamY(gnssParamY);
                setting.setGnssParamH(gnssParamH);

                setting.setGnssParamXRight(gnssParamXRight);
                setting.setGnssParamYRight(gnssParamYRight);
                setting.setGnssParamHRight(gnssParamHRight);
            } else {
                setting.setGnssParamX(0);
                setting.setGnssParamY(0);
                setting.setGnssParamH(0);
                setting.setGnssParamX(0);
                setting.setGnssParamY(0);
                setting.setGnssParamH(0);
            }

            //手动模式
            boolean useManualAngle = Boolean.parseBoolean(ConfigUtil.getInstance().getBuseAngleModel());
            setting.setOpenAngle(useManualAngle);
            // 角度类型
            CourseEnum course = ConfigUtil.getInstance().getCourseType();
            setting.setCourseType(course.getType());
            if (useManualAngle) {
                // A non-numeric offset throws here and is caught below, so the offset keeps its
                // previous value.
                float angle = Float.parseFloat(ConfigUtil.getInstance().getAngleOffset());
                setting.setOffset(angle);
            } else {
                setting.setOffset(0);
            }
        } catch (Exception error) {
            LogToFile.e(TAG, "mouldThreshold fun:" + error.getMessage());
        }
    }


    /**
     * 在火星系， 获取模具杆臂参数
     *
     * @param MethodState
     */
    public double[] mouldParam(int MethodState, double lat, double lon, double alt) {
        // Reads the reference once and works on a deep copy of it, so the calculation uses one
        // consistent track; returns null until an RTK-fixed track has been seen.
        MouldTrack objTrack = fixMouldTrack;

        double[] param = null;

        if (objTrack != null) {
            objTrack = (MouldTrack) DeepClone.deepClone(objTrack);

            double x1 = objTrack.getX1();
            double y1 = objTrack.getY1();
            double heigh = objTrack.getH1();
            double angle = objTrack.getAngle();
            double Xbar = lat;
            double Ybar = lon;

            double DegreeX = 0;
            double DegreeY = 0;
            // The COMMON method ignores tilt and replaces the caller's altitude with the track
            // height; other methods use the tilt stored on the track and keep alt.
            if (MethodState == TransMethodEnum.COMMON.getState()) {
                DegreeX = 0;
                DegreeY = 0;
                alt = heigh;
            } else {
                DegreeX = objTrack.getDegreeX();
                DegreeY = objTrack.getDegreeY();
            }

            //list:z,x,y
            double[] pJ2000_lla = new double[]{y1, x1, heigh}; //map list:z,x,y ,mould list:z,y,x
            // Both point vectors put the second coordinate first: the track gives y1, x1 and h,
            // and the caller gives lon, lat and alt.
            double[] mars = new double[]{Ybar, Xbar, alt}; //火星系的定位结果

            //list input: [degreeX,degreeY,angle]
            double[] degress = new double[]{DegreeX, DegreeY, angle};

            param = SINS.Param(pJ2000_lla, mars, degress);

            // Copies the first three entries, so the result always has length 3 whatever
            // SINS.Param returns.
            double[] mouldParam = new double[3];

            mouldParam[0] = param[0];
            mouldParam[1] = param[1];
            mouldParam[2] = param[2];
            return mouldParam;

        }

        return null;
    }
}
