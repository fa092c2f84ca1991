/*
 * Holds one drilling result record, moves it between Android components as a Parcelable, and packs
 * it into a fixed binary layout with toBinary1. The Parcel constructor and writeToParcel must
 * handle the same fields in the same order, because Parcel data carries no field names. toBinary1
 * appends to one ExChange buffer in a fixed sequence: sn packed two digits per byte, three
 * six-byte date stamps, two doubles, scaled integers with constant single bytes between some of
 * them, three float values and 24 zero bytes. illustratenumber, trackstate and remak travel
 * through Parcel and toString but are not written by toBinary1.
 */
package com.tj.cn.baseframework.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.tj.cn.commonutils.utils.byteHelper.ExChange;

import java.util.Calendar;
import java.util.Locale;

public class ReqSwResultDataBean implements Parcelable {
    /**
     * Log tag used only when toBinary1 fails.
     */
    private static final String TAG = "ReqSwResultDataBean";
    /**
     * Stored as text, but toBinary1 runs it through Integer.parseInt, so it must hold a decimal
     * integer; only non-negative values of at most six digits pack into exactly three bytes.
     */
    private String sn;
    private long startlifttime;//.	提钻起始时间(时间戳、ms)，社会时间，无时区（24小时）
    private long startendtime;//.	提钻结束时间(时间戳、ms)，社会时间，无时区（24小时）
    private long endtime;//.	冲孔结束时间(时间戳、ms)，社会时间，无时区（24小时）
    private double lat1;//.	冲孔终点纬度，单位（°）
    private double lng1;//.	冲孔终点经度，单位（°）
    private float groundelevation;//.	地面高程 单位（m）
    private float courseangle;//. 	方位角（orientation(°)）
    private float depth;//.	冲孔深度（m）
    private int illustratenumber;//.	泥浆比重测试图序号
    private float illustratedepth;//.	图纸冲孔深度（m）
    private float perpendicularity;//.	混凝土垂直度（%）
    private int trackstate;//.	状态
    private int  remak;//.	标记
    private float startavgspeed;//.	提升速度（km/h）
    private float leftavgspeed;//.	钻头转速（rpm）
    private float sumflow;//.	总流量（m/s）
    private float avgpressure;//.	平均砼浆压(kPa)
    private float watercementratio;//.	水灰比（%）
    /**
     * These three have no stated unit; toBinary1 truncates each to a whole number before writing
     * it as a float.
     */
    private float waterpressure;
    private float barometricpressure;
    private float rotationalspeed;

    public ReqSwResultDataBean(){}

    /**
     * Reads fields in exactly the order writeToParcel writes them; moving or adding one read
     * without the matching write shifts every later value.
     */
    protected ReqSwResultDataBean(Parcel in) {
        sn = in.readString();
        startlifttime = in.readLong();
        startendtime = in.readLong();
        endtime = in.readLong();
        lat1 = in.readDouble();
        lng1 = in.readDouble();
        groundelevation = in.readFloat();
        courseangle = in.readFloat();
        depth = in.readFloat();
        illustratenumber = in.readInt();
        illustratedepth = in.readFloat();
        perpendicularity = in.readFloat();
        trackstate = in.readInt();
        remak = in.readInt();
        startavgspeed = in.readFloat();
        leftavgspeed = in.readFloat();
        sumflow = in.readFloat();
        avgpressure = in.readFloat();
        watercementratio = in.readFloat();
        waterpressure = in.readFloat();
        barometricpressure = in.readFloat();
        rotationalspeed = in.readFloat();
    }

    /**
     * Write order here is the wire contract with the Parcel constructor; long, double, float and
     * int each take their own width, so a swapped type also misaligns the rest.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sn);
        dest.writeLong(startlifttime);
        dest.writeLong(startendtime);
        dest.writeLong(endtime);
        dest.writeDouble(lat1);
        dest.writeDouble(lng1);
        dest.writeFloat(groundelevation);
        dest.writeFloat(courseangle);
        dest.writeFloat(depth);
        dest.writeInt(illustratenumber);
        dest.writeFloat(illustratedepth);
        dest.writeFloat(perpendicularity);
        dest.writeInt(trackstate);
        dest.writeInt(remak);
        dest.writeFloat(startavgspeed);
        dest.writeFloat(leftavgspeed);
        dest.writeFloat(sumflow);
        dest.writeFloat(avgpressure);
        dest.writeFloat(watercementratio);
        dest.writeFloat(waterpressure);
        dest.writeFloat(barometricpressure);
        dest.writeFloat(rotationalspeed);
    }

    /**
     * Zero means the parcelled contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable so the framework can rebuild beans and arrays of beans from a Parcel.
     */
    public static final Creator<ReqSwResultDataBean> CREATOR = new Creator<ReqSwResultDataBean>() {
        @Override
        public ReqSwResultDataBean createFromParcel(Parcel in) {
            return new ReqSwResultDataBean(in);
        }

        @Override
        public ReqSwResultDataBean[] newArray(int size) {
            return new ReqSwResultDataBean[size];
        }
    };

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public long getStartlifttime() {
        return startlifttime;
    }

    public void setStartlifttime(long startlifttime) {
        this.startlifttime = startlifttime;
    }

    public long getStartendtime() {
        return startendtime;
    }

    public void setStartendtime(long startendtime) {
        this.startendtime = startendtime;
    }

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public double getLat1() {
        return lat1;
    }

    public void setLat1(double lat1) {
        this.lat1 = lat1;
    }

    public double getLng1() {
        return lng1;
    }

    public void setLng1(double lng1) {
        this.lng1 = lng1;
    }

    public float getGroundelevation() {
        return groundelevation;
    }

    public void setGroundelevation(float groundelevation) {
        this.groundelevation = groundelevation;
    }

    public float getCourseangle() {
        return courseangle;
    }

    public void setCourseangle(float courseangle) {
        this.courseangle = courseangle;
    }

    public float getDepth() {
        return depth;
    }

    public void setDepth(float depth) {
        this.depth = depth;
    }

    public int getIllustratenumber() {
        return illustratenumber;
    }

    public void setIllustratenumber(int illustratenumber) {
        this.illustratenumber = illustratenumber;
    }

    public float getIllustratedepth() {
        return illustratedepth;
    }

    public void setIllustratedepth(float illustratedepth) {
        this.illustratedepth = illustratedepth;
    }

    public float getPerpendicularity() {
        return perpendicularity;
    }

    public void setPerpendicularity(float perpendicularity) {
        this.perpendicularity = perpendicularity;
    }

    public int getTrackstate() {
        return trackstate;
    }

    public void setTrackstate(int trackstate) {
        this.trackstate = trackstate;
    }

    public int getRemak() {
        return remak;
    }

    public void setRemak(int remak) {
        this.remak = remak;
    }

    public float getStartavgspeed() {
        return startavgspeed;
    }

    public void setStartavgspeed(float startavgspeed) {
        this.startavgspeed = startavgspeed;
    }

    public float getLeftavgspeed() {
        return leftavgspeed;
    }

    public void setLeftavgspeed(float leftavgspeed) {
        this.leftavgspeed = leftavgspeed;
    }

    public float getSumflow() {
        return sumflow;
    }

    public void setSumflow(float sumflow) {
        this.sumflow = sumflow;
    }

    public float getAvgpressure() {
        return avgpressure;
    }

    public void setAvgpressure(float avgpressure) {
        this.avgpressure = avgpressure;
    }

    public float getWatercementratio() {
        return watercementratio;
    }

    public void setWatercementratio(float watercementratio) {
        this.watercementratio = watercementratio;
    }

    public float getWaterpressure() {
        return waterpressure;
    }

    public void setWaterpressure(float waterpressure) {
        this.waterpressure = waterpressure;
    }

    public float getBarometricpressure() {
        return barometricpressure;
    }

    public void setBarometricpressure(float barometricpressure) {
        this.barometricpressure = barometricpressure;
    }

    public float getRotationalspeed() {
        return rotationalspeed;
    }

    public void setRotationalspeed(float rotationalspeed) {
        this.rotationalspeed = rotationalspeed;
    }

    /**
     * Builds the binary form in one pass over the fields; the order of AddXxx calls is the byte
     * layout, so reordering them changes what a receiver decodes.
     */
    public byte[] toBinary1(){
        ExChange exChange = new ExChange(false);
        try{
            // Throws for a null or non-numeric sn, which jumps straight to the catch before
            // anything is appended.
            int sn = Integer.parseInt(getSn());
            String strpilenumber = String.format(Locale.CHINA, "%06d",sn);
            byte[] bytes = strpilenumber.getBytes("UTF-8");
            // Zero-padding to six characters gives three digit pairs, e.g. sn "123" becomes
            // "000123" and then bytes 0, 1, 23; a seven-digit value such as 1234567 gives length
            // 7/2 = 3, so the last digit is dropped.
            byte[] sbytes = new byte[bytes.length/2];
            for (int i = 0; i < sbytes.length; i++) {
                // Subtracting '0' turns each ASCII digit into its value, so the pair '2','3'
                // becomes 2*10+3 = 23.
                sbytes[i] = (byte)((bytes[2 * i] - '0') * 10 + (bytes[2 * i+1] - '0'));
            }
            //桩编号，每两位十进制数字压成一个字节
            exChange.AddBytes(sbytes,false);

            Calendar cal = Calendar.getInstance();
            // The instant is moved back 8 hours and then split into fields in the device's default
            // time zone, so on a UTC+8 device the fields are UTC clock time. Year 2024 becomes
            // byte 7; Calendar.MONTH is zero-based, hence +1 so March is written as 3.
            cal.setTimeInMillis(startlifttime-8 * 60 * 60 * 1000);
            //从2017开始的年   年-2017字节、月 天 时 分 秒
            byte[] startdatetime1 = new byte[] { (byte)(cal.get(Calendar.YEAR) - 2017), (byte)(cal.get(Calendar.MONTH) + 1), (byte)cal.get(Calendar.DAY_OF_MONTH), (byte)cal.get(Calendar.HOUR_OF_DAY), (byte)cal.get(Calendar.MINUTE), (byte)cal.get(Calendar.SECOND) };
            exChange.AddBytes(startdatetime1,false);

            Calendar cal1 = Calendar.getInstance();
            // Same six-byte year-month-day-hour-minute-second layout and 8-hour shift, applied to
            // startendtime.
            cal1.setTimeInMillis(startendtime - 8 * 60 * 60 * 1000);
            //从2017开始的年   年-2017字节、月 天 时 分 秒
            byte[] startdatetime2 = new byte[] { (byte)(cal1.get(Calendar.YEAR) - 2017), (byte)(cal1.get(Calendar.MONTH) + 1), (byte)cal1.get(Calendar.DAY_OF_MONTH), (byte)cal1.get(Calendar.HOUR_OF_DAY), (byte)cal1.get(Calendar.MINUTE), (byte)cal1.get(Calendar.SECOND) };
            exChange.AddBytes(startdatetime2,false);

            Calendar cal2 = Calendar.getInstance();
            // Same layout again for endtime.
            cal2.setTimeInMillis(endtime - 8 * 60 * 60 * 1000);
            //从2017开始的年   年-2017字节、月 天 时 分 秒
            byte[] enddeatetime = new byte[] { (byte)(cal2.get(Calendar.YEAR) - 2017), (byte)(cal2.get(Calendar.MONTH) + 1), (byte)cal2.get(Calendar.DAY_OF_MONTH), (byte)cal2.get(Calendar.HOUR_OF_DAY), (byte)cal2.get(Calendar.MINUTE), (byte)cal2.get(Calendar.SECOND) };
            exChange.AddBytes(enddeatetime,false);

            // Latitude and longitude are written as full doubles, not scaled integers.
            exChange.AddDoubleAsBytes(lat1);

            exChange.AddDoubleAsBytes(lng1);

            // Metres and degrees are sent as thousandths in an int; the cast truncates toward
            // zero, so 2.5 becomes 2500 and -1.0015 becomes -1001.
            exChange.AddIntAsBytes((int)(groundelevation * 1000));

            exChange.AddIntAsBytes((int)(courseangle * 1000));

            exChange.AddIntAsBytes((int)(depth * 1000));
            // A constant byte 2 follows depth regardless of any field value.
            byte[] temp2 = new byte[] { 2 };
            exChange.AddBytes(temp2,false);

            // This slot carries the drawing depth (illustratedepth).
            exChange.AddIntAsBytes((int)(illustratedepth * 1000));

            // Turns a percentage slope into an angle in thousandths of a degree: 1 gives
            // atan(0.01) ≈ 0.573°, written as 572.
            exChange.AddIntAsBytes((int)(Math.toDegrees(Math.atan(perpendicularity / 100))*1000));
            // Constant byte 4 after the angle.
            byte[] temp3 = new byte[] { 4 };
            exChange.AddBytes(temp3,false);

            // Constant byte 1, independent of trackstate and remak.
            byte[] temp1 = new byte[] { 1 };
            exChange.AddBytes(temp1,false);

            exChange.AddIntAsBytes((int)(startavgspeed * 1000));

            exChange.AddIntAsBytes((int)(leftavgspeed * 1000));

            exChange.AddIntAsBytes((int)(sumflow * 1000));

            exChange.AddIntAsBytes((int)(avgpressure * 1000));

            // Unlike the neighbouring values this one is not multiplied by 1000, so 45.7 is sent
            // as 45.
            exChange.AddIntAsBytes((int)watercementratio);

            exChange.AddFloatAsBytes((int)waterpressure);

            exChange.AddFloatAsBytes((int)barometricpressure);
            exChange.AddFloatAsBytes((int)rotationalspeed);

            // Fixed tail of 24 zero bytes padding the record.
            byte[] zerobyte = new byte[24];
            exChange.AddBytes(zerobyte,false);


            return exChange.GetAllBytes();
        }
        catch(Exception e){
            Log.e(TAG,"toBinary Exception:"+e.getMessage());
        }
        return exChange.GetAllBytes();
    }

    @Override
    public String toString() {
        // Lists all 22 fields in declaration order, for logging.
        return "ReqSwResultDataBean{" +
                "sn='" + sn + '\'' +
                ", startlifttime=" + startlifttime +
                ", startendtime=" + startendtime +
                ", endtime=" + endtime +
                ", lat1=" + lat1 +
                ", lng1=" + lng1 +
                ", groundelevation=" + groundelevation +
                ", courseangle=" + courseangle +
                ", depth=" + depth +
                ", illustratenumber=" + illustratenumber +
                ", illustratedepth=" + illustratedepth +
                ", perpendicularity=" + perpendicularity +
                ", trackstate=" + trackstate +
                ", remak=" + remak +
                ", startavgspeed=" + startavgspeed +
                ", leftavgspeed=" + leftavgspeed +
                ", sumflow=" + sumflow +
                ", avgpressure=" + avgpressure +
                ", watercementratio=" + watercementratio +
                ", waterpressure=" + waterpressure +
                ", barometricpressure=" + barometricpressure +
                ", rotationalspeed=" + rotationalspeed +
                '}';
    }
}
