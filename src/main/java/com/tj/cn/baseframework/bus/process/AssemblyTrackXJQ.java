/*
 * Tracks a twin-bore piling run by listening to CAN sensor servers and turning their readings into
 * throttled PilingProcessModel reports. Each bind method registers an observer under one tag on
 * the mould, pressure, hall, KG1, flow meter, electric or encoder server, and most of these
 * callbacks only store the latest value in fields. The encoder callback drives the work. On each
 * accepted RTK-fixed height change it updates current and maximum depth, drill speed, grout
 * totals, the per-depth grout table and stirring time, then builds a left-bore model and passes it
 * to updata. updata forwards at most one report every INTERVAL milliseconds to the bound
 * ProcessTrackObserver instances. The constructor must run configuration and array setup before it
 * parses the per-depth strings.
 */
package com.tj.cn.baseframework.bus.process;

import android.util.Log;

import com.tj.cn.baseframework.bean.PilePackBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricObserver;
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricServer;
import com.tj.cn.baseframework.bus.sensor.expand.electric2.ElectricObserver2;
import com.tj.cn.baseframework.bus.sensor.expand.electric2.ElectricServer2;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.sensor.expand.flowmeter.FlowMeterObserver;
import com.tj.cn.baseframework.bus.sensor.expand.flowmeter.FlowMeterServer;
import com.tj.cn.baseframework.bus.sensor.expand.flowmeter2.FlowMeterObserver2;
import com.tj.cn.baseframework.bus.sensor.expand.flowmeter2.FlowMeterServer2;
import com.tj.cn.baseframework.bus.sensor.expand.hall.HallObserver;
import com.tj.cn.baseframework.bus.sensor.expand.hall.HallServer;
import com.tj.cn.baseframework.bus.sensor.expand.kg1.KG1Observer;
import com.tj.cn.baseframework.bus.sensor.expand.kg1.KG1Server;
import com.tj.cn.baseframework.bus.sensor.expand.pressure.PressureObserver;
import com.tj.cn.baseframework.bus.sensor.expand.pressure.PressureServer;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.utils.Frequent;
import com.tj.cn.commonutils.utils.filter.RecycleQueue;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.tj.cn.commonutils.vo.PileWorkStateEnum;

import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class AssemblyTrackXJQ implements IAssembly {

	private static final String TAG = "AssemblyTrack";

	/**
	 * Encoder steps count only when their absolute size lies strictly between MINDIS and MAXDIS.
	 * Smaller changes are treated as noise and larger ones as jumps, and both still move the
	 * baseline.
	 */
	private static final float MINDIS = 0.05f;
	private static final float MAXDIS = 2f;
	/**
	 * Minimum gap in milliseconds between two reports that updata passes to the subject.
	 */
	private static final int INTERVAL = 3000;

	private ProcessTrackSubject subject;

	private double CurrentX, CurrentY, CurrentH;

	private double getDesignDepth = 0;
	/**
	 * drillDepth is the deepest offsetZ reached so far. It only grows, and each new maximum takes
	 * a new holding-current sample.
	 */
	private float drillDepth = 0f, degreeX, degreeY;
	/**
	 * lastEncode holds the previous encoder height and is NaN until the first RTK-fixed reading
	 * arrives. dltaX and dltaY are the mould position minus the design point taken from the bean.
	 */
	private float lastEncode = Float.NaN, dltaX, dltaY;
	/**
	 * Stays -1 until the first accepted encoder step, so the first speed uses a duration of about
	 * the whole clock value and comes out near zero.
	 */
	private long lastGnssTime = -1L;

	private PilePointModel modelsleft;
	private PilePointModel modelsright;

	private PilingProcessModel model;

	/**
	 * Design position of the pile, subtracted from each mould position to give the reported X and
	 * Y offsets.
	 */
	private float infectX;
	private float infextY;

	private Random r;

	/**
	 * Stirring time in whole seconds, seeded from the bean and increased only while depth is at or
	 * past the left design depth.
	 */
	private int StirringTime = 0;

	/**
	 * Report counter seeded from the bean and incremented only when updata actually sends a model.
	 */
	private AtomicInteger orderNum;

	private float drillSpeed = 0f;

	/**
	 * Each raw speed passes through autoFilter on this queue before it becomes drillSpeed.
	 */
	private RecycleQueue speedQueue = new RecycleQueue(5, 3);

	/**
	 * Starts as DOWN and changes only on accepted steps made while the hall sensor reports
	 * movement.
	 */
	private PileWorkStateEnum isUp = PileWorkStateEnum.DOWN;

	/**
	 * Current depth below the start. It grows on downward steps and shrinks on upward ones only
	 * while grout is flowing, and the upward branch clamps it at zero.
	 */
	private float offsetZ = 0f;

	private float flowMeter_ingeter = 0f;
	/**
	 * Last fractional flow meter reading, used as the baseline for the next increment.
	 */
	private float flowMeter_small = 0f;
	/**
	 * Total flow meter increase accumulated since binding; it also gates upward depth changes once
	 * it is above zero.
	 */
	private float difference = 0f;
	private float flowMeter_ingeterright = 0f;
	private float flowMeter_smallright = 0f;
	private float differenceright = 0f;
	private float groundcle;
	/**
	 * Grout total from the bean, added on top of the live cement value in each report.
	 */
	private float leftflowdata = 0f;
	private String leftLonLatStr = "";
	private float rightflowdata = 0f;
	private String rightLonLatStr = "";
	private String AxleNum = "";
	/**
	 * A value of 1 selects the 1.06 flow calibration factor, and any other value uses 1.00.
	 */
	private int CalibrationValue = 0;
	public float electric;
	public float electricright;
	private ElectricServer electricServer;
	private ElectricServer2 electricServerright;

	/**
	 * A value of 0 makes the holding current the maximum of the window, and any other value makes
	 * it the average.
	 */
	private int pattertelectric;

	/**
	 * Window length for the holding-current queues. It is taken from configuration, with 0
	 * replaced by 7.
	 */
	private int lengthelectric;

	/**
	 * Updated only when a new maximum depth is reached, not on every current reading.
	 */
	public float holdElectric = 0f;
	public float holdElectricright = 0f;

	/**
	 * Capacity is lengthelectric. The helpers remove the head whenever the window fills, so at
	 * most lengthelectric - 1 entries remain between calls.
	 */
	private LinkedBlockingQueue<Integer> QueueElectric;
	private LinkedBlockingQueue<Integer> QueueElectricright;

	private float Density;

	private float WaterCementRatio;

	/**
	 * Thirty-two grout bins, one for each whole unit of depth. Grout converted by HuiLiang is
	 * added to the bin at the integer part of the current depth.
	 */
	private float[] linearmeterleft;

	private String[] linearmeterstrleft;

	private int pileone = 0;

	/**
	 * Latest pressure. A value above 0.5 lets upward encoder steps reduce depth.
	 */
	private float Pressure = 0f;

	private float Pressure2 = 0f;

	private MouldTrack track;

	/**
	 * Set by the hall sensor. Depth changes only when the direction is 1 and the speed is above 0.
	 */
	private int currentDirection = 0;

	private int hallSpeed = 0;

	/**
	 * Cumulative cement value at the last addLinearMeter call. It starts at 0, so the first call
	 * puts the whole current total into one bin.
	 */
	float flowRecord = 0f;

	float flowRecordright = 0f;

	private long uploadLast = NTP.currentTimeMillis();

	/**
	 * Time of the last processed encoder step, used to measure stirring intervals.
	 */
	private long uploadjb = NTP.currentTimeMillis();

	private float[] linearmeterright;

	private String[] linearmeterstrright;

	private float vertical;

	/**
	 * Previous cumulative cement value. The per-minute rate is computed from its difference with
	 * the next value.
	 */
	private float MomentbeforeSprayAmount = 0f;

	/**
	 * Latest per-minute grout rate from CalculateSprayAmout, copied into every model.
	 */
	private float MinuteCementVolume;

	private float fillingVolumeMinute = 0f;

	private Long timeflow = NTP.currentTimeMillis();

	private float MomentbeforeSprayAmountright = 0f;

	private float fillingVolumeMinuteright = 0f;

	private Long timeflowtight = NTP.currentTimeMillis();

	public AssemblyTrackXJQ(PilePointModel modelsleft, PilePointModel modelsright, String AxleNum, PilePackBean bean,
			int pileone) {
		// Depth, offset, flow totals, order number and stirring time are seeded from the bean, so
		// counting continues from those values rather than from zero.
		this.modelsleft = modelsleft;
		this.modelsright = modelsright;
		this.AxleNum = AxleNum;
		this.infectX = bean.getInfectX();
		this.infextY = bean.getInfectY();
		this.drillDepth = bean.getDepthleft();
		this.offsetZ = bean.getOffsetZleft();
		this.leftflowdata = bean.getFlowleft();
		this.rightflowdata = bean.getFlowright();
		this.orderNum = new AtomicInteger(bean.getOrderleft());
		this.StirringTime = bean.getStringtime();
		this.pileone = pileone;
		subject = new ProcessTrackSubject();
		r = new Random();
		// initData must run before the two parse calls because they write into the arrays it
		// allocates. Reversing that order would throw a NullPointerException.
		init();
		initData();
		initlinearmeterstr(bean.getLinerCementVolume());
		initlinearmeterstrright(bean.getRightLinerCementVolume());
	}

	private void initlinearmeterstr(String str) {
		if (null != str && !str.isEmpty()) {
			// Each comma-separated value fills the slot of the same index. The loop reads one
			// value for every one of the 32 slots, so the string is expected to carry at least 32
			// entries.
			linearmeterstrleft = str.split(",");
			for (int i = 0; i < linearmeterleft.length; i++) {
				linearmeterleft[i] = Float.parseFloat(linearmeterstrleft[i]);
			}
		}
	}

	private void initlinearmeterstrright(String str) {
		if (null != str && !str.isEmpty()) {
			// Same parsing as the left side, filling the right-bore bins.
			linearmeterstrright = str.split(",");
			for (int i = 0; i < linearmeterright.length; i++) {
				linearmeterright[i] = Float.parseFloat(linearmeterstrright[i]);
			}
		}
	}

	private void init() {
		// Any failure in reading or parsing configuration is caught and printed, and every field
		// after the failing step keeps its default. If QueueElectric stays null, the
		// holding-current helpers fail inside their own catch and return 0.
		try {
			groundcle = ConfigUtil.getInstance().getEetterrain_clearance();
			pattertelectric = Integer.parseInt(ConfigUtil.getInstance().getElectricPattern());
			lengthelectric = Integer.parseInt(ConfigUtil.getInstance().getElectricLength());

			// LinkedBlockingQueue rejects a capacity of 0, so 7 is used instead. A negative
			// configured length would still throw and end init at the queue creation.
			if (lengthelectric == 0) {
				lengthelectric = 7;
			}

			QueueElectric = new LinkedBlockingQueue<Integer>(lengthelectric);
			leftLonLatStr = Frequent.getInstance().getLonLat(modelsleft);
			QueueElectricright = new LinkedBlockingQueue<Integer>(lengthelectric);
			rightLonLatStr = Frequent.getInstance().getLonLat(modelsright);
			WaterCementRatio = ConfigUtil.getInstance().getWaterRatio();
			Density = ConfigUtil.getInstance().getDensity();
			CalibrationValue = ConfigUtil.getInstance().getMeter().getIndex();
			getDesignDepth = modelsleft.getDpLength();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initData() {
		linearmeterleft = new float[32];
		linearmeterstrleft = new String[32];
		linearmeterright = new float[32];
		linearmeterstrright = new String[32];
		for (int i = 0; i < 32; i++) {
			linearmeterleft[i] = 0f;
			linearmeterright[i] = 0f;
		}
	}

	@Override
	public void bindProcessTrackObserver(String tag, ProcessTrackObserver observer) {
		if (subject != null)
			subject.addObserver(tag, observer);
	}

	@Override
	public void unBindProcessTrackObserver(String tag) {
		if (subject != null)
			subject.removeObserver(tag);
	}

	private PilingProcessModel getPilingProcess(int wellBoreNum, double x, double y, double h, int isUp, float offsetX,
			float offsetY, float offsetZ, float drillDepth, float degreeX, float degreeY, float verticality,
			float electric, float drillSpeed, float holdElectric, float cementVolume, int strtime,
			String linearMeterData) {
		// Builds one snapshot. Bore 1 takes its identity, design depth and coordinates from the
		// left pile point, and any other value takes them from the right one.
		PilingProcessModel model = new PilingProcessModel();
		if (wellBoreNum == 1) {
			model.setUUID(this.modelsleft.getUUID());
			model.setDesignDepth(this.modelsleft.getDpLength());
			model.setPileName(this.modelsleft.getPileName());
			model.setLonAndLat(this.leftLonLatStr);
		} else {
			model.setUUID(this.modelsright.getUUID());
			model.setDesignDepth(this.modelsright.getDpLength());
			model.setPileName(this.modelsright.getPileName());
			model.setLonAndLat(this.rightLonLatStr);
		}

		model.setIsUp(isUp);
		model.setOffsetX(offsetX);
		model.setOffsetY(offsetY);
		model.setOffsetZ(offsetZ < 0 ? 0 : offsetZ);
		model.setDrillingDepth(drillDepth);
		model.setDegreeX(degreeX);
		model.setDegreeY(degreeY);
		model.setElectric(electric);
		model.setDrillingSpeed(drillSpeed);
		model.setCurrentX(x);
		model.setCurrentY(y);
		model.setCurrentH((float) h);
		model.setTimetemp(NTP.currentTimeMillis());
		model.setHoldingElectric(holdElectric);
		// This writes the field's current rate; the encoder callback overwrites it on the model
		// right after this returns.
		model.setCementVolume(cementVolume);
		model.setMinuteCementVolume(MinuteCementVolume);
		model.setStirCount(0);
		model.setPressure(Pressure);
		model.setDensity(this.Density);
		model.setAxleNum(this.AxleNum);
		// Weight is the cement volume converted by HuiLiang, so it shares that method's density
		// and ratio rules.
		model.setWeigh((float) HuiLiang(cementVolume));
		model.setEmptyStirDepth(0);
		model.setWaterCementRatio(this.WaterCementRatio);
		model.setStirringTime(strtime);
		model.setLinearMeterString(linearMeterData);
		// Verticality, pressure and data type are read from fields (vertical, Pressure, hallSpeed)
		// rather than from the parameters.
		model.setVerticality(vertical);
		model.setDataType(hallSpeed);
		// Mould attributes are copied only after the first mould track has arrived.
		if (this.track != null) {
			model.setGpsQualitylnd1(this.track.getGpsQualitylnd1());
			model.setAngle(this.track.getAngle());
			model.setAltGps(this.track.getAltGps());
			model.setRotationAngle(this.track.getAngle());
		}

		return model;
	}

	@Override
	public void bindMouldComponent(boolean bind) {
		// Does nothing when the CAN bus has no mould node or the node has no component.
		MouldNode mouldNode = CanBus.Instance().getMould();
		if (mouldNode != null) {
			MouldComponent observerable = mouldNode.getMould();
			if (observerable != null) {
				if (bind) {
					observerable.bindSubject(TAG, new MouldObserver() {
						@Override
						public void mouldTrackNotify(MouldTrack track) {
							try {
								// Each mould update stores the track, then recomputes position,
								// design offsets, verticality and tilt. Exceptions from the track
								// getters are caught, so one bad update leaves the earlier values
								// in place.
								AssemblyTrackXJQ.this.track = track;
								AssemblyTrackXJQ.this.CurrentX = track.getMouldX();
								AssemblyTrackXJQ.this.CurrentY = track.getMouldY();
								AssemblyTrackXJQ.this.CurrentH = track.getMouldH();
								AssemblyTrackXJQ.this.dltaX = (float) (CurrentX - AssemblyTrackXJQ.this.infectX);
								AssemblyTrackXJQ.this.dltaY = (float) (CurrentY - AssemblyTrackXJQ.this.infextY);

								AssemblyTrackXJQ.this.vertical = AssemblyTrackXJQ.this.track.getVerticality();
								AssemblyTrackXJQ.this.degreeX = AssemblyTrackXJQ.this.track.getDegreeX();
								AssemblyTrackXJQ.this.degreeY = AssemblyTrackXJQ.this.track.getDegreeY();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} else {
					observerable.unBindSubject(TAG);
				}
			}
		}
	}

	@Override
	public void bindPressure(boolean bind) {
		SsmNode node = null;
		PressureServer valueSensorServer;
		if ((node = CanBus.Instance().getSsm()) != null) {
			// The server is looked up by key on the SSM node; a missing node or server makes both
			// bind and unbind do nothing.
			valueSensorServer = (PressureServer) node.get("SSM_PRESSURE");
			if (valueSensorServer != null) {
				if (bind) {
					valueSensorServer.bindSubject(TAG, new PressureObserver() {
						@Override
						public void notifyPressure(float pressure) {
							// Stored for the next model and for the 0.5 pressure gate in the
							// encoder callback.
							AssemblyTrackXJQ.this.Pressure = pressure;
						}
					});
				} else {
					valueSensorServer.unBindSubject(TAG);
				}
			}
		}
	}

	@Override
	public void bindKG1(boolean bind) {
		SsmNode node = null;
		if ((node = CanBus.Instance().getSsm()) != null) {
			KG1Server kg1Server = (KG1Server) node.get("SSM_KG1");
			if (kg1Server != null) {
				if (bind) {
					kg1Server.bindSubject(TAG, new KG1Observer() {

						@Override
						public void notifyHammer(int tState, int HammerState, int rotate, int fallDis, float liquidLevel) {
							// Both overrides defer to the base observer, so binding registers
							// under TAG without changing any field here.
							super.notifyHammer(tState, HammerState, rotate, fallDis, liquidLevel);
						}

						@Override
						public void notifyZhouZhengState(int state) {
							super.notifyZhouZhengState(state);
						}
					});
				} else {
					kg1Server.unBindSubject(TAG);
				}
			}
		}
	}

	@Override
	public void bindHall(boolean bind) {
		SsmNode node = null;
		if ((node = CanBus.Instance().getSsm()) != null) {
			HallServer hallServer = (HallServer) node.get("SSM_HALL");
			if (hallServer != null) {
				if (bind) {
					hallServer.bindSubject(TAG, new HallObserver() {
						@Override
						public void hallValue(int i, int j) {
							// i becomes the speed and j the direction. Both gate depth changes in
							// the encoder callback, and the speed is also reported as the data
							// type.
							AssemblyTrackXJQ.this.hallSpeed = i;
							AssemblyTrackXJQ.this.currentDirection = j;
						}
					});
				} else {
					hallServer.unBindSubject(TAG);
				}
			}
		}
	}

	@Override
	public void bindPressure2(boolean bind) {
		SsmNode node = null;
		PressureServer valueSensorServer;
		if ((node = CanBus.Instance().getSsm()) != null) {
			valueSensorServer = (PressureServer) node.get("SSM_PRESSURE2");
			if (valueSensorServer != null) {
				if (bind) {
					valueSensorServer.bindSubject(TAG, new PressureObserver() {
						@Override
						public void notifyPressure(float pressure) {
							AssemblyTrackXJQ.this.Pressure2 = pressure;
						}
					});
				} else {
					valueSensorServer.unBindSubject(TAG);
				}
			}
		}
	}

	@Override
	public void bindFlowMeter(boolean bind) {
		final FlowMeterServer valueSenorServer_FlowMeter;
		SsmNode node = null;
		if ((node = CanBus.Instance().getSsm()) != null) {
			valueSenorServer_FlowMeter = (FlowMeterServer) node.get("SSM_FLOWMETER");
			if (valueSenorServer_FlowMeter != null) {
				if (bind) {
					valueSenorServer_FlowMeter.bindSubject(TAG, new FlowMeterObserver() {
						@Override
						public void notifyFmInteger(float intdata) {
							// 暂未使用
							AssemblyTrackXJQ.this.flowMeter_ingeter = intdata;
						}

						// Turns a stream of running totals into an accumulated increase in
						// difference. A reading below the cached one is taken as a restart and
						// only rebases the cache. For example, readings 1.2, 1.5, 0.3 and 0.6 give
						// a difference of 0.3 + 0.3 = 0.6, and readings of 0 or below are ignored.
						@Override
						public void notifyFmSmall(float dotdata) {
							// 如果值大于0
							if (dotdata > 0) {
								// 缓存流量值不存在, 直接记录当前值
								if (AssemblyTrackXJQ.this.flowMeter_small == 0) {
									AssemblyTrackXJQ.this.flowMeter_small = dotdata;
								}
								// 存在, 如果当前值小于缓存值，就替换
								else if (dotdata < AssemblyTrackXJQ.this.flowMeter_small) {
									AssemblyTrackXJQ.this.flowMeter_small = dotdata;
								}
								// 否则累加差值并更新缓存值
								else {
									AssemblyTrackXJQ.this.difference += dotdata - AssemblyTrackXJQ.this.flowMeter_small;
									AssemblyTrackXJQ.this.flowMeter_small = dotdata;
								}
							}
						}
					});
				} else {
					valueSenorServer_FlowMeter.unBindSubject(TAG);
				}
			}
		}
	}

	@Override
	public void bindFlowMeter2(boolean bind) {
		final FlowMeterServer2 valueSenorServer_FlowMeter2;
		SsmNode node = null;
		if ((node = CanBus.Instance().getSsm()) != null) {
			valueSenorServer_FlowMeter2 = (FlowMeterServer2) node.get("SSM_FLOWMETER2");
			if (valueSenorServer_FlowMeter2 != null) {
				if (bind) {
					valueSenorServer_FlowMeter2.bindSubject(TAG, new FlowMeterObserver2() {
						@Override
						public void notifyFmInteger2(float intdata) {
							// 暂未使用
							AssemblyTrackXJQ.this.flowMeter_ingeterright = intdata;
						}

						// Same accumulation as the left meter, kept in the separate right-side
						// fields.
						@Override
						public void notifyFmSmall2(float dotdata) {
							// 如果值大于0
							if (dotdata > 0) {
								// 缓存流量值不存在, 直接记录当前值
								if (AssemblyTrackXJQ.this.flowMeter_smallright == 0) {
									AssemblyTrackXJQ.this.flowMeter_smallright = dotdata;
								}
								// 存在, 如果当前值小于缓存值，就替换
								else if (dotdata < AssemblyTrackXJQ.this.flowMeter_smallright) {
									AssemblyTrackXJQ.this.flowMeter_smallright = dotdata;
								}
								// 否则累加差值并更新缓存值
								else {
									AssemblyTrackXJQ.this.differenceright += dotdata - AssemblyTrackXJQ.this.flowMeter_smallright;
									AssemblyTrackXJQ.this.flowMeter_smallright = dotdata;
								}
							}
						}
					});
				} else {
					valueSenorServer_FlowMeter2.unBindSubject(TAG);
				}
			}
		}
	}

	/**
	 * Adds the grout delivered since the previous call to the bin for the current depth and
	 * returns the whole array as text. For example, at height 5.7 with the cement total going from
	 * 2.30 to 2.80, bin 5 gains HuiLiang(0.5). Depths of 32 or more go to bin 31, and negative
	 * depths go to bin 0.
	 */
	private String addLinearMeter(int bore, float height, float dltaflow) {
		String s = "";
		int floor = (int) height;
		// 防止溢出
		if (floor >= 32)
			floor = 31;

		if (floor < 0) {
			floor = 0;
		}
		// 本次流量 = 当前总流量 - 上一次总流量
		if (bore == 1) {
			this.linearmeterleft[floor] += HuiLiang(dltaflow - this.flowRecord);
			this.flowRecord = dltaflow;
			s = Frequent.getInstance().parseListToStr(this.linearmeterleft);

		} else {
			this.linearmeterright[floor] += HuiLiang(dltaflow - this.flowRecordright);

			this.flowRecordright = dltaflow;
			s = Frequent.getInstance().parseListToStr(this.linearmeterright);
		}

		return s;
	}

	/**
	 * Works out to i * Density / (WaterCementRatio + 1), rounded to two decimals. With Density 1.5
	 * and ratio 0.5, 1/ratio is 2, and i = 1 gives 1.5 / 3 * 2 = 1.0. A ratio of 0 makes j NaN,
	 * which Math.round turns into 0, so the result is 0.
	 */
	private double HuiLiang(double i) {
		double j = (i * Density) / (1 + 1 / WaterCementRatio) * (1 / WaterCementRatio);
		double k = (double) Math.round(j * 100) / 100;

		return k;
	}

	@Override
	public void bindEncoder(boolean bind) {
		SsmNode node = null;
		if ((node = CanBus.Instance().getSsm()) != null) {
			EncoderServer valueSensorServer = (EncoderServer) node.get("SSM_ENCODER");
			if (valueSensorServer != null) {
				if (bind) {
					valueSensorServer.bindSubject(TAG, new EncoderObserver() {
						@Override
						public void NotifyHight(double data, int gpsType) {
							// 如果GPS是以RTK定位模式，就进行相关处理
							if (gpsType == GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()) {
								try {
									// 第一次先记录编码器的零点值
									if (Float.isNaN(AssemblyTrackXJQ.this.lastEncode)) {
										// The first RTK reading only sets the baseline and
										// produces no report.
										AssemblyTrackXJQ.this.lastEncode = (float) data;
										return;
									}

									// 距离
									float dis = (float) (data - AssemblyTrackXJQ.this.lastEncode);
									// 绝对值
									float abs = Math.abs(dis);
									// The baseline moves on every RTK reading, even when the step
									// is rejected below, so a rejected jump is never counted on
									// the next reading.
									AssemblyTrackXJQ.this.lastEncode = (float) data;

									// 验证距离阈值
									if (abs > MINDIS && abs < MAXDIS) {
										// 方向和速度判断
										boolean move = AssemblyTrackXJQ.this.currentDirection == 1
												&& AssemblyTrackXJQ.this.hallSpeed > 0;
										if (move) {
											// 如果距离小于0，证明锤子陷入
											if (dis < 0) {
												AssemblyTrackXJQ.this.offsetZ += abs;
												AssemblyTrackXJQ.this.isUp = PileWorkStateEnum.DOWN;
												// 如果当前深度大于最大记录深度保存深度
												if (AssemblyTrackXJQ.this.offsetZ > AssemblyTrackXJQ.this.drillDepth) {
													AssemblyTrackXJQ.this.drillDepth = AssemblyTrackXJQ.this.offsetZ;
													// Currents truncated to int enter each bore's
													// window. Until a window holds lengthelectric
													// samples, the helpers return 0 and the holding
													// value becomes 0.
													int abs1electric = (int)AssemblyTrackXJQ.this.electric;
													int abs2electric = (int)AssemblyTrackXJQ.this.electricright;
													if (AssemblyTrackXJQ.this.pattertelectric == 0) {
														AssemblyTrackXJQ.this.holdElectric = AssemblyTrackXJQ.this.getMaxElectric(1,abs1electric);
														AssemblyTrackXJQ.this.holdElectricright = AssemblyTrackXJQ.this.getMaxElectric(2,abs2electric);
													} else {
														AssemblyTrackXJQ.this.holdElectric = AssemblyTrackXJQ.this.getCalculateElectric(1,abs1electric);
														AssemblyTrackXJQ.this.holdElectricright = AssemblyTrackXJQ.this.getCalculateElectric(2,abs2electric);
													}

												}
											}
											// 如果距离大于0，证明锤子提出
											else {
												// 如果压力大于0.5或者已有注浆量，就记录深度
												// 记录深度时视为提钻或者放钻拟提的状态
												if (AssemblyTrackXJQ.this.Pressure > 0.5 || AssemblyTrackXJQ.this.difference > 0) {
													AssemblyTrackXJQ.this.offsetZ -= abs;
													if (AssemblyTrackXJQ.this.offsetZ < 0) {
														AssemblyTrackXJQ.this.offsetZ = 0;
													}
													AssemblyTrackXJQ.this.isUp = PileWorkStateEnum.UP;
												}
											}

										}
										// 接卸钻杆或者其他状态时，偏移深度保持不变
										else {
											Log.d(TAG, "接卸钻杆状态，深度锁定锁定在: " + AssemblyTrackXJQ.this.offsetZ);
										}
										// 计算实时进尺速度
										long gnssTime = NTP.currentTimeMillis();
										// Speed is in units per minute. A 0.1 step 1000 ms after
										// the previous one gives 0.1 / 1001 * 60000, about 6.0,
										// before filtering, and the +1 keeps dur above zero for
										// readings in the same millisecond.
										long dur = Math.abs(gnssTime - AssemblyTrackXJQ.this.lastGnssTime + 1);
										float speed = (abs / dur) * 60000;
										AssemblyTrackXJQ.this.drillSpeed = (float) AssemblyTrackXJQ.this.speedQueue.autoFilter(speed);
										// 计算当前注浆量
										AssemblyTrackXJQ.this.lastGnssTime = gnssTime;
										float cement = AssemblyTrackXJQ.this.difference;
										// 流量计标定
										float i = AssemblyTrackXJQ.this.CalibrationValue == 1 ? 1.06f : 1.00f;
										cement = Math.round(cement * i * 100) / 100f;
										// 计算当前放方拟提指数
										String LinearMeterData = AssemblyTrackXJQ.this.addLinearMeter(1,
												AssemblyTrackXJQ.this.offsetZ, cement);
										// 计算搅拌时间
										if (AssemblyTrackXJQ.this.offsetZ >= AssemblyTrackXJQ.this.modelsleft.getDpLength()) {
											// Adds the whole seconds since the previous processed
											// step; integer division drops the remainder, so 2900
											// ms adds 2.
											AssemblyTrackXJQ.this.StirringTime += Math
													.abs(NTP.currentTimeMillis() - AssemblyTrackXJQ.this.uploadjb) / 1000;
										}

										// 加入上报
										AssemblyTrackXJQ.this.model = AssemblyTrackXJQ.this.getPilingProcess(1,
												AssemblyTrackXJQ.this.CurrentX, AssemblyTrackXJQ.this.CurrentY,
												AssemblyTrackXJQ.this.CurrentH, AssemblyTrackXJQ.this.isUp.getState(),
												AssemblyTrackXJQ.this.dltaX, AssemblyTrackXJQ.this.dltaY,
												AssemblyTrackXJQ.this.offsetZ, AssemblyTrackXJQ.this.drillDepth,
												AssemblyTrackXJQ.this.degreeX, AssemblyTrackXJQ.this.degreeY,
												AssemblyTrackXJQ.this.vertical, AssemblyTrackXJQ.this.electric,
												AssemblyTrackXJQ.this.drillSpeed, AssemblyTrackXJQ.this.holdElectric,
												cement + AssemblyTrackXJQ.this.leftflowdata,
												AssemblyTrackXJQ.this.StirringTime, LinearMeterData);
										// The rate is computed after the model is built, so it is
										// written onto the model again. Otherwise the report would
										// carry the previous rate.
										AssemblyTrackXJQ.this.MinuteCementVolume = AssemblyTrackXJQ.this
												.CalculateSprayAmout(1, cement);
										AssemblyTrackXJQ.this.model.setMinuteCementVolume(
												AssemblyTrackXJQ.this.MinuteCementVolume);
										// Restarts the stirring interval whether or not updata
										// actually sends this model.
										AssemblyTrackXJQ.this.uploadjb = NTP.currentTimeMillis();
										// Models built inside the INTERVAL window are not sent,
										// while depth, grout bins and timers have already
										// advanced.
										AssemblyTrackXJQ.this.updata(AssemblyTrackXJQ.this.model);
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void notifyLength(float height) {

						}
					});
				} else {
					valueSensorServer.unBindSubject(TAG);
				}
			}
		}
	}

	// 计算
	private float getCalculateElectric(int i ,int data) {
		// Sliding-window average. With length 3, readings 10, 20 and 30 give 20 and leave [20,
		// 30], and a further 40 gives 30. Calls made before the window fills return 0.
		float av = 0;
		try {
			
			LinkedBlockingQueue<Integer> QueueElectrictemp;
			
			if (i == 1) {
				QueueElectrictemp = QueueElectric;
			}else {
				QueueElectrictemp = QueueElectricright;
			}
			
			// Because the head is removed whenever the window fills, the queue never reaches
			// capacity here and put never has to wait.
			QueueElectrictemp.put(data);

			if (QueueElectrictemp.size() >= lengthelectric) {

				int total = 0;
				for (Integer number : QueueElectrictemp) {

					total += number;
				}
				av = (float) total / QueueElectrictemp.size();

				// 队列移除首个元素
				QueueElectrictemp.poll();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return av;
	}

	private void updata(PilingProcessModel model) {
		// Sends only when more than INTERVAL ms have passed since the last send. uploadLast moves
		// even when no subject exists.
		boolean updata = NTP.currentTimeMillis() - this.uploadLast > INTERVAL;
		if (updata) {
			if (subject != null) {
				// The order number is taken only for models that reach the subject, so sent
				// reports are numbered consecutively.
				model.setOrderNumber(this.orderNum.incrementAndGet());
				subject.processTrack(model);
				subject.displayTrack(model, 1);
			}
			this.uploadLast = NTP.currentTimeMillis();
		}
	}

	private float getMaxElectric(int i, int data) {
		// Sliding-window maximum with the same fill and removal rule as getCalculateElectric. With
		// length 3, readings 10, 30 and 20 give 30. Because elec starts at 0, a window of negative
		// values returns 0.
		float elec = 0;
		try {
			

			LinkedBlockingQueue<Integer> QueueElectrictemp;
			
			if (i == 1) {
				QueueElectrictemp = QueueElectric;
			}else {
				QueueElectrictemp = QueueElectricright;
			}
			
			QueueElectrictemp.put(data);

			if (QueueElectrictemp.size() >= lengthelectric) {

				for (Integer number : QueueElectrictemp) {

					if ((float) number > elec) {
						elec = (float) number;
					}
				}


				// 队列移除首个元素
				QueueElectrictemp.poll();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return elec;
	}

	@Override
	public void bindElectric(boolean bind) {
		SsmNode node = null;
		if ((node = CanBus.Instance().getSsm()) != null) {
			electricServer = (ElectricServer) node.get("SSM_ELECTRIC");
			if (electricServer != null) {
				if (bind) {
					electricServer.bindSubject(TAG, new ElectricObserver() {

						@Override
						public void notifyElectric(float electricnum) {
							// Latest raw current. It enters the holding window only when a new
							// maximum depth is reached.
							AssemblyTrackXJQ.this.electric = electricnum;

						}
					});
				} else {
					electricServer.unBindSubject(TAG);
				}
			}
		}
	}

	@Override
	public void bindElectric2(boolean bind) {
		SsmNode node = null;
		if ((node = CanBus.Instance().getSsm()) != null) {
			electricServerright = (ElectricServer2) node.get("SSM_ELECTRIC2");
			if (electricServerright != null) {
				if (bind) {
					electricServerright.bindSubject(TAG, new ElectricObserver2() {


						@Override
						public void notifyElectric2(float electricnum) {
							AssemblyTrackXJQ.this.electricright = electricnum;

						}
					});
				} else {
					electricServerright.unBindSubject(TAG);
				}
			}
		}
	}

	@Override
	public void close() {

	}



	@Override
	public void adddepth() {

	}

	@Override
	public void updepth() {

	}

	private float CalculateSprayAmout(int i,float value) {
		long temptime = NTP.currentTimeMillis();
		float temp;
		if (i == 1) {
			// No rate is computed while the previous total is 0, and the last computed rate is
			// kept and returned.
			if (this.MomentbeforeSprayAmount > 0) {
				long dur = Math.abs(temptime - this.timeflow);
				float mintue = dur / 60000f;
				// mintue is 0 only when two calls fall in the same millisecond, and then the
				// previous rate is kept.
				if (mintue > 0) {
					// Example: a total going from 2.00 to 2.50 over 30000 ms is 0.5 minutes, which
					// gives 1.0 per minute.
					this.fillingVolumeMinute = (value - this.MomentbeforeSprayAmount)/mintue;
				}
			}
			
			this.MomentbeforeSprayAmount = value;
			this.timeflow = temptime;
			temp = this.fillingVolumeMinute;
		}else {
			// Same calculation for the right bore, using its own previous total, timestamp and
			// rate.
			if (this.MomentbeforeSprayAmountright > 0) {
				long dur = Math.abs(temptime - this.timeflowtight);
				float mintue = dur / 60000f;
				if (mintue > 0) {
					this.fillingVolumeMinuteright = (value - this.MomentbeforeSprayAmountright)/mintue;
				}
			}
			
			this.MomentbeforeSprayAmountright = value;
			this.timeflowtight = temptime;
			temp = this.fillingVolumeMinuteright;
		}

		return temp;
	}

}
