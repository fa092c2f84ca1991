/*
 * Holds one sampled reading from a mixing machine as a mutable bean that can be parcelled and also
 * packed into a binary frame. The reading includes a device serial number, timestamp, coordinates,
 * depth, slurry flow, pressures, water and gas figures, inclination and rotation speed. The Parcel
 * constructor and writeToParcel move the fields in one shared order. toBinary1 builds the frame by
 * feeding an ExChange helper in a fixed sequence, so that call order is the frame layout: serial
 * bytes, six time bytes, latitude and longitude, measurements scaled to ints, two constant status
 * bytes and a trailing zero block.
 */
package com.tj.cn.baseframework.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.tj.cn.commonutils.utils.byteHelper.ExChange;

import java.util.Calendar;
import java.util.Locale;

public class ReqSwMixingDataBean implements Parcelable {
    private String sn;
    /**
     * toBinary1 uses time as epoch milliseconds, handing it to Calendar.setTimeInMillis after an
     * eight hour shift.
     */
    private long time;   //-->yymmddhhmmss
    private double lat; //纬度
    private double lng; //经度
    private float depth;    //深度
    private int state;  //状态
    private float speed;    //提升速度
    private float flow; //喷浆流量
    private float sumflow;  //累计喷浆量
    private float pressure; //气压
    private float density;  //浆液密度
    private float waterconsumption; //水泥用量
    private float waterdischarge;   //水泥排放量
    private float waterpressure;    //水压
    private float gasconsumption;   //耗气量
    private float gasconsumptionflow;   //耗气流量
    private float pressureforce;    //挤压力
    /**
     * inclination is not sent as stored, because toBinary1 converts it through atan(inclination /
     * 100) into degrees.
     */
    private float inclination;  //角度
    private int locationstate; //桩位定位状态
    private float rotationalspeed; //旋转速度

    /**
     * Log tag for the message written when toBinary1 fails.
     */
    private static final String TAG = "ReqSwMixingDataBean";

    public ReqSwMixingDataBean() {
    }

    /**
     * Reads the fields in the same order and types that writeToParcel writes them. Any change to
     * one list needs the same change at the same place in the other.
     */
    protected ReqSwMixingDataBean(Parcel in) {
        sn = in.readString();
        time = in.readLong();
        lat = in.readDouble();
        lng = in.readDouble();
        depth = in.readFloat();
        state = in.readInt();
        speed = in.readFloat();
        flow = in.readFloat();
        sumflow = in.readFloat();
        pressure = in.readFloat();
        density = in.readFloat();
        waterconsumption = in.readFloat();
        waterdischarge = in.readFloat();
        waterpressure = in.readFloat();
        gasconsumption = in.readFloat();
        gasconsumptionflow = in.readFloat();
        pressureforce = in.readFloat();
        inclination = in.readFloat();
        locationstate = in.readInt();
        rotationalspeed = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sn);
        dest.writeLong(time);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeFloat(depth);
        dest.writeInt(state);
        dest.writeFloat(speed);
        dest.writeFloat(flow);
        dest.writeFloat(sumflow);
        dest.writeFloat(pressure);
        dest.writeFloat(density);
        dest.writeFloat(waterconsumption);
        dest.writeFloat(waterdischarge);
        dest.writeFloat(waterpressure);
        dest.writeFloat(gasconsumption);
        dest.writeFloat(gasconsumptionflow);
        dest.writeFloat(pressureforce);
        dest.writeFloat(inclination);
        dest.writeInt(locationstate);
        dest.writeFloat(rotationalspeed);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReqSwMixingDataBean> CREATOR = new Creator<ReqSwMixingDataBean>() {
        @Override
        public ReqSwMixingDataBean createFromParcel(Parcel in) {
            return new ReqSwMixingDataBean(in);
        }

        @Override
        public ReqSwMixingDataBean[] newArray(int size) {
            return new ReqSwMixingDataBean[size];
        }
    };

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public float getDepth() {
        return depth;
    }

    public void setDepth(float depth) {
        this.depth = depth;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getFlow() {
        return flow;
    }

    public void setFlow(float flow) {
        this.flow = flow;
    }

    public float getSumflow() {
        return sumflow;
    }

    public void setSumflow(float sumflow) {
        this.sumflow = sumflow;
    }

    public float getPressure() {
        return pressure;
    }

    public void setPressure(float pressure) {
        this.pressure = pressure;
    }

    public float getDensity() {
        return density;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    public float getWaterconsumption() {
        return waterconsumption;
    }

    public void setWaterconsumption(float waterconsumption) {
        this.waterconsumption = waterconsumption;
    }

    public float getWaterdischarge() {
        return waterdischarge;
    }

    public void setWaterdischarge(float waterdischarge) {
        this.waterdischarge = waterdischarge;
    }

    public float getWaterpressure() {
        return waterpressure;
    }

    public void setWaterpressure(float waterpressure) {
        this.waterpressure = waterpressure;
    }

    public float getGasconsumption() {
        return gasconsumption;
    }

    public void setGasconsumption(float gasconsumption) {
        this.gasconsumption = gasconsumption;
    }

    public float getPressureforce() {
        return pressureforce;
    }

    public void setPressureforce(float pressureforce) {
        this.pressureforce = pressureforce;
    }

    public float getInclination() {
        return inclination;
    }

    public void setInclination(float inclination) {
        this.inclination = inclination;
    }

    /**
     * The int field is returned widened to float, so callers get 4.0 for a stored 4.
     */
    public float getLocationstate() {
        return locationstate;
    }

    public void setLocationstate(int locationstate) {
        this.locationstate = locationstate;
    }

    public float getRotationalspeed() {
        return rotationalspeed;
    }

    public void setRotationalspeed(float rotationalspeed) {
        this.rotationalspeed = rotationalspeed;
    }

    public float getGasconsumptionflow() {
        return gasconsumptionflow;
    }

    public void setGasconsumptionflow(float gasconsumptionflow) {
        this.gasconsumptionflow = gasconsumptionflow;
    }

    /**
     * Packs this reading into a byte frame and returns the helper's bytes. Any exception, such as
     * a null or non-numeric sn failing Integer.parseInt, is logged, and the method still returns.
     * It then hands back only the parts added before the failure, which can be nothing.
     */
    public byte[] toBinary1() {
        ExChange helper = new ExChange(false);
        try {
            String sn = this.sn;
            // sn must parse as a decimal int, and it is zero-padded to at least six digits, so
            // "123" becomes "000123".
            int n = Integer.parseInt(sn);
            sn = String.format(Locale.CHINA, "%06d", n);
            byte[] b2 = sn.getBytes("UTF-8");
            // One byte is built per two characters: "000123" gives 3 bytes with values 0, 1 and
            // 23. A longer serial is not truncated by %06d, and with an odd digit count the last
            // digit is dropped because n rounds down.
            n = b2.length / 2;
            // pack each pair of decimal digits into one byte
            byte[] b = new byte[n];
            for (int i = 0; i < n; i++) {
                b[i] = (byte) (10 * (b2[2 * i] - '0') + (b2[2 * i + 1] - '0'));
            }
            helper.AddBytes(b, false);
            Calendar cal = Calendar.getInstance();//使用日历类
            // Subtracts 8 hours (28,800,000 ms) before Calendar splits the instant into fields in
            // the default time zone.
            cal.setTimeInMillis(this.time - 8 * 3600 * 1000);
            // The year is sent as its offset from 2017, and the month gets 1 added because
            // Calendar months count from 0. Each of the six values is cast to one byte.
            b = new byte[]{
                    (byte) (cal.get(Calendar.YEAR) - 2017),
                    (byte) (cal.get(Calendar.MONTH) + 1),
                    (byte) cal.get(Calendar.DAY_OF_MONTH),
                    (byte) cal.get(Calendar.HOUR_OF_DAY),
                    (byte) cal.get(Calendar.MINUTE),
                    (byte) cal.get(Calendar.SECOND)
            };
            helper.AddBytes(b, false);
            helper.AddDoubleAsBytes(this.lat);
            helper.AddDoubleAsBytes(this.lng);
            // Each measurement is multiplied by 1000 and cast to int, which truncates toward zero,
            // so a depth of 2.5 becomes 2500. Under Java's float to int conversion, a product
            // outside int range clamps to the int limit and NaN becomes 0.
            helper.AddIntAsBytes((int) (this.depth * 1000));
            // The state byte is always 1 here, whatever the state field holds.
            b = new byte[]{1};//state
            helper.AddBytes(b, false);
            helper.AddIntAsBytes((int) (this.speed * 1000));
            helper.AddIntAsBytes((int) (this.flow * 1000));
            helper.AddIntAsBytes((int) (this.sumflow * 1000));
            helper.AddIntAsBytes((int) (this.pressure * 1000));
            helper.AddIntAsBytes((int) (this.density * 1000));
            helper.AddIntAsBytes((int) (this.waterconsumption * 1000));
            helper.AddIntAsBytes((int) (this.waterdischarge * 1000));
            helper.AddIntAsBytes((int) (this.waterpressure * 1000));
            helper.AddIntAsBytes((int) (this.gasconsumption * 1000));
            helper.AddIntAsBytes((int) (this.gasconsumptionflow * 1000));
            helper.AddIntAsBytes((int) (this.pressureforce * 1000));
            // The value divided by 100 is treated as a tangent: an inclination of 100 gives
            // atan(1), which is 45 degrees, sent as 45000.
            helper.AddIntAsBytes((int) (Math.toDegrees(Math.atan(this.inclination / 100)) * 1000));//倾角度数
            // The locationstate slot is always written as 4, not taken from the field.
            b = new byte[]{4};
            helper.AddBytes(b, false);//locationstate
            helper.AddIntAsBytes((int) (this.rotationalspeed * 1000));
            // Twenty-four zero bytes end the frame, since Java zero-fills a new array.
            b = new byte[24];
            helper.AddBytes(b, false);
            return helper.GetAllBytes();
        } catch (Exception e) {
            Log.e(TAG, "toBinary Exception:" + e.getMessage());
        }
        // Reached only after an exception, and returns whatever the helper holds at that point.
        return helper.GetAllBytes();
    }


    @Override
    public String toString() {
        return "ReqSwMixingDataBean{" +
                "sn='" + sn + '\'' +
                ", time=" + time +
                ", lat=" + lat +
                ", lng=" + lng +
                ", depth=" + depth +
                ", state=" + state +
                ", speed=" + speed +
                ", flow=" + flow +
                ", sumflow=" + sumflow +
                ", pressure=" + pressure +
                ", density=" + density +
                ", waterconsumption=" + waterconsumption +
                ", waterdischarge=" + waterdischarge +
                ", waterpressure=" + waterpressure +
                ", gasconsumption=" + gasconsumption +
                ", pressureforce=" + pressureforce +
                ", inclination=" + inclination +
                ", locationstate=" + locationstate +
                ", rotationalspeed=" + rotationalspeed +
                '}';
    }



}
