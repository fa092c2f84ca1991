/*
 * Builds an inclinometer service on a serial port or a CAN bus and registers one device for it.
 * The parsing strategy is chosen by transport and, for CAN, by a type code. Every strategy reports
 * readings through a nodeWork callback, which stores the raw angles, adds the configured X and Y
 * offsets, computes a combined tilt percentage and pushes the result to the subject's listeners.
 * clearZero turns the latest raw reading into new offsets, saves them through ConfigUtil and
 * reloads them, so later readings are relative to that pose.
 */
package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpCan;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.CanWrapper;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * 倾角仪操作类
 */

public class InclinationServer extends SensorServer<InclinationObserver, InclinationSubject> {
    private static final String TAG = "InclinationServer";

    /**
     * Last raw angles as the strategy delivered them, before offsets; clearZero derives the new
     * offsets from these.
     */
    private float angleX = 0;
    private float angleY = 0;
    private float angleZ = 0;
    private float vertical = 0;  //倾斜度，两轴正切合成值的百分比

    /**
     * X and Y offsets from ConfigUtil, added to every raw reading before the tilt is computed and
     * sent; Z gets no offset.
     */
    private float dx = 0;
    private float dy = 0;

    /**
     * type is read only for the CAN transport: 0 picks PMTSCANInclination and 1 picks
     * HDA436TInclination.
     */
    public InclinationServer(String serverName, ConnectionParam connectionParam, DeviceTransEnum transEnum, int type) {
        super(serverName, new SubjectFactory<InclinationSubject>() {
            @Override
            public InclinationSubject create() {
                return new InclinationSubject();
            }
        });
        switch (transEnum) {
            case SerialPort: {
                connectionParam.setActive(true);
                AbsCommunication dataSource = new ImpSerialPort("INCLINATION", connectionParam);
                InclinationParserCallback callback = new InclinationParserCallback() {
                    @Override
                    public void nodeStart(int node_id) {
                        //TODO 恢复数据
                    }

                    @Override
                    public void nodeStop(int node_id) {
                        //TODO 停止
                    }

                    @Override
                    public void nodePre(int node_id) {
                        //TODO 预动作
                    }

                    @Override
                    public void nodeHeart(int node_id) {
                        //TODO 心跳
                    }

                    @Override
                    public void nodeWork(int node_id, float angle_x, float angle_y, float angle_z) {
                          // Raw values are kept before correction so that clearZero works from
                          // what the sensor reports; the parameters then carry the corrected X and
                          // Y.
                          angleX = angle_x;
                        angleY = angle_y;
                        angleZ = angle_z;
                        angle_x = angle_x + dx;
                        angle_y = angle_y + dy;

                        // With dx = -2 and dy = 0, a raw X of 5 becomes 3, and the tilt is
                        // computed from 3 and the raw Y.
                        vertical = vertical(angle_x, angle_y);
                        if (null != subject) {
                            subject.notifyAngle(angle_x, angle_y, angleZ, vertical);
                        }
                    }
                };
                // PMTS485Inclination calls only nodeWork, always with node id 1 and a Z of 0.
                MultiSensorStrategy strategy = new PMTS485Inclination(callback);
                InclinationDevice device = new InclinationDevice("INCLINATION", dataSource, strategy);
                registerDevice(device);
            }
            break;
            case CAN: {
                connectionParam.setShared(true);
                final AbsCommunication dataSource = new ImpCan("INCLINATION", connectionParam);
                // For a type other than 0 or 1 neither case runs, so the device below is built
                // with a null strategy.
                MultiSensorStrategy strategy = null;
                switch (type){
                    case 0:
                        InclinationParserCallback callback = new InclinationParserCallback() {
                            @Override
                            public void nodeStart(int node_id) {
                                //TODO 恢复数
                            }

                            @Override
                            public void nodeStop(int node_id) {
                                // The stop reply is a two-byte payload, 0x01 followed by the node
                                // id cut to one byte, wrapped in a CanWrapper built from 0x07 and
                                // 0x00.
                                byte[] restart = {0x01, (byte) node_id};
                                CanWrapper canWrapper = new CanWrapper(0x07, 0x00, restart);
                                if (dataSource != null) {
                                    dataSource.write(canWrapper);
                                }
                            }

                            @Override
                            public void nodePre(int node_id) {
                                //TODO 预动作
                            }

                            @Override
                            public void nodeHeart(int node_id) {
                                // Same frame as nodeStop. dataSource is assigned from a
                                // constructor call, so it is never null here.
                                byte[] heart = {0x01, (byte) node_id};
                                CanWrapper canWrapper = new CanWrapper(0x07, 0x00, heart);
                                dataSource.write(canWrapper);
                            }

                            @Override
                            public void nodeWork(int node_id, float angle_x, float angle_y, float angle_z) {
                                angleX = angle_x;
                                angleY = angle_y;
                                angleZ = angle_z;
                                angle_x = angle_x + dx;
                                angle_y = angle_y + dy;
                                vertical = vertical(angle_x, angle_y);
                                if (null != subject) {
                                    subject.notifyAngle(angle_x, angle_y, angle_z, vertical);
                                }
                            }
                        };
                        // PMTSCANInclination calls nodeHeart and nodeStop from 0x700 status
                        // frames, so the writes above run when those status bytes arrive.
                        strategy = new PMTSCANInclination(callback);
                        break;
                    case 1:
                        InclinationParserCallback callbackHDA436T = new InclinationParserCallback() {
                            @Override
                            public void nodeStart(int node_id) {
                                //TODO 恢复数
                            }

                            @Override
                            public void nodeStop(int node_id) {
                                //TODO 停止
                            }

                            @Override
                            public void nodePre(int node_id) {
                                //TODO 预动作
                            }

                            @Override
                            public void nodeHeart(int node_id) {

                            }

                            // As in the type 0 callback, the corrected X and Y reach the listener
                            // as computed.
                            @Override
                            public void nodeWork(int node_id, float angle_x, float angle_y, float angle_z) {
                                angleX = angle_x;
                                angleY = angle_y;
                                angleZ = angle_z;
                                angle_x = angle_x + dx;
                                angle_y = angle_y + dy;

                                vertical = vertical(angle_x, angle_y);
                                if (null != subject) {
                                    subject.notifyAngle(angle_x, angle_y, angle_z, vertical);
                                }
                            }
                        };
                        // HDA436TInclination calls only nodeWork, and its angles arrive already
                        // negated.
                        strategy = new HDA436TInclination(callbackHDA436T);
                        break;
                }
                InclinationDevice device = new InclinationDevice("INCLINATION", dataSource, strategy);
                registerDevice(device);
            }
            break;
            default:break;
        }
        // Offsets are loaded here and again after each clearZero; nodeWork reads dx and dy on
        // every frame.
        inclinationThreshold();
    }

    /**
     * Copies the stored X and Y offsets from ConfigUtil into dx and dy; call it again to pick up
     * changed settings.
     */
    public void inclinationThreshold() {
        dx = ConfigUtil.getInstance().getAngleX();
        dy = ConfigUtil.getInstance().getAngleY();
    }

    /**
     * 角度清零并记录偏移
     */
    public void clearZero() {
        // The new offset is the negated raw reading, so the reported X and Y become zero. A raw X
        // of 2.5 stores -2.5, and a later raw 3.0 then reports 0.5. Any earlier offset is
        // replaced, not added to.
        float offsetX = -angleX;
        float offsetY = -angleY;
        float zx = angleX + offsetX;
        float zy = angleY + offsetY;
        // Z has no offset, so the last raw Z is sent again unchanged.
        float zz = angleZ;
        vertical = vertical(zx, zy);
        // The offsets are saved as strings and then read back into dx and dy, so that later frames
        // are corrected.
        ConfigUtil.getInstance().setAngleX(String.valueOf(offsetX));
        ConfigUtil.getInstance().setAngleY(String.valueOf(offsetY));
        inclinationThreshold();
        if (null != subject) {
            subject.notifyAngle(zx, zy, zz, vertical);
        }
    }

    /**
     * Treats both angles as degrees and returns the length of their tangent vector times 100. For
     * 3 and 4 degrees the tangents are 0.0524 and 0.0699, the root of their squares is 0.0874, and
     * the result is 8.74. One axis at 45 degrees gives 100, and the value grows without bound near
     * 90 degrees.
     */
    private float vertical(float dx, float dy) {
        double x = Math.tan(Math.toRadians(dx));
        double y = Math.tan(Math.toRadians(dy));
        return (float) (Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2)) * 100);
    }
}
