/*
 * Builds the serial, TCP client or TCP server channel for the board, wires it to NmeaStrategy, and
 * loads the point correction. The strategy cuts the incoming bytes at '$' and CR LF, verifies each
 * sentence's checksum, splits it at commas and passes it to parseSentence. That method dispatches
 * on the last three letters of the address. RMC, GSA, VTG, HDT and TRA only update shared state:
 * lastDate, the BoardStatus, the satellite maps, heading and course. Each GGA then reads that
 * state to build and publish its results, so which values a fix carries depends on the sentences
 * that came before it.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpServer;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.StringWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardParserUtil;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardSatellite;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardStatus;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GGAEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GSVMapEvent;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.SatelliteEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.VTGEvent;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.coord.oberver.CoordObserverType;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.AntennaEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.tj.cn.commonutils.vo.GpsEnum;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * GNSS board: one device "BOARD" on a serial port or TCP whose NMEA 0183 output is cut into
 * sentences ('$' to CR LF) and checked against its checksum; a sentence with a wrong or missing
 * checksum is dropped. GGA gives the position, fix quality and time; GSA the DOPs and the
 * satellites used; GSV the satellites in view; VTG and RMC course and speed (RMC also the date);
 * HDT and TRA the heading of a dual-antenna board. Each GGA is sent to the observers as the
 * sentence itself, as a BoardEntity (degrees), as GPS time and as a BoardTrack (plane
 * coordinates with the point correction added).
 */
public class BoardServer extends SensorServer<BoardTrackObserver, BoardTrackSubject> {
    private static final String TAG = "BoardServer";
    private static final String DEVICE = "BOARD";
    /**
     * ISO-8859-1 maps each byte to exactly one char, so the text keeps the byte offsets and raw
     * characters that the checksum is computed over.
     */
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");

    /**
     * Plane correction (design minus measured) loaded from the configuration by pointThreshold.
     */
    public PointCorrect pointCorrect = new PointCorrect();

    private BoardConnection connection;
    private SensorDevice boardDevice;

    private final BoardParserUtil parserUtil = new BoardParserUtil();
    private final BoardStatus status = new BoardStatus();

    /** Satellites in view keyed by talker and PRN, and the count in view per talker. */
    private final HashMap<Integer, SatelliteEntity> satellites = new HashMap<>();
    /**
     * The value is the in-view count from the latest GSV of each talker. When a group completes,
     * these counts are summed to give the total in view across all constellations.
     */
    private final HashMap<String, Integer> seenByTalker = new HashMap<>();

    /** Last RMC date (ddmmyy), used to date the GGA times. */
    private String lastDate;
    /** Heading and its solution type from HDT/TRA (dual antenna). */
    private double heading;
    /**
     * Stays at its default of 0 until a TRA sentence sets it.
     */
    private int headingQuality;
    /**
     * Only ever set to true, by HDT or TRA, so once a heading has arrived, angle() keeps returning
     * the last heading received.
     */
    private boolean hasHeading;
    /** Course over ground from VTG/RMC. */
    private double course;

    /**
     * Any trans value other than SerialPort, TCP or TCPSERVER leaves boardDevice null and
     * registers no device, so no data will arrive.
     */
    public BoardServer(String serverName, BoardConnection param, DeviceTransEnum trans) {
        super(serverName, new SubjectFactory<BoardTrackSubject>() {
            @Override
            public BoardTrackSubject create() {
                return new BoardTrackSubject();
            }
        });
        this.connection = param;
        AbsCommunication communication = null;
        if (trans == DeviceTransEnum.SerialPort) {
            communication = new ImpSerialPort(DEVICE, param);
        } else if (trans == DeviceTransEnum.TCP) {
            communication = new ImpTcpClient(DEVICE, param);
        } else if (trans == DeviceTransEnum.TCPSERVER) {
            communication = new ImpTcpServer(DEVICE, param);
        }
        if (communication != null) {
            boardDevice = new SensorDevice(DEVICE, communication, new NmeaStrategy()) {
            };
            registerDevice(boardDevice);
        }
        // The correction is loaded once here and again only when pointThreshold is called.
        pointThreshold();
    }

    /**
     * Reloads the point correction from the configuration.
     */
    public void pointThreshold() {
        // If reading the configuration fails, the error is logged and the previous values are kept
        // (0 at construction). A failure part-way keeps the components already read.
        try {
            pointCorrect.dlatX = ConfigUtil.getInstance().getGnssCorrectionX();
            pointCorrect.dltaY = ConfigUtil.getInstance().getGnssCorrectionY();
            pointCorrect.dltaZ = ConfigUtil.getInstance().getGnssCorrectionZ();
        } catch (Exception e) {
            Log.e(TAG, "pointThreshold:" + e.getMessage());
        }
    }

    /**
     * Handles one checked sentence without '$', checksum and CR LF, split at ','. Returns false
     * when a known sentence cannot be read.
     */
    private boolean parseSentence(String sentence, String[] f) {
        String address = f[0];
        // An address such as "GNGSA" is split into talker "GN" and type "GSA". Anything shorter
        // than five characters cannot hold both parts.
        if (address.length() < 5)
            return false;
        String type = address.substring(address.length() - 3);
        String talker = address.substring(0, 2);
        switch (type) {
            case "GGA":
                return parseGGA(sentence, f);
            case "GSA":
                return parseGSA(f);
            case "GSV":
                return parseGSV(talker, f);
            case "VTG":
                return parseVTG(f);
            case "RMC":
                return parseRMC(f);
            case "HDT":
                return parseHDT(f);
            case "TRA":
                return parseTRA(f);
            default:
                // Other sentences are valid but not used.
                return true;
        }
    }

    /**
     * $xxGGA,time,lat,N,lon,E,quality,numSat,hdop,alt,M,undulation,M,age,station
     */
    private boolean parseGGA(String sentence, String[] f) {
        // A GGA needs the address plus 14 fields. A shorter sentence is refused before any state
        // is touched.
        if (f.length < 15)
            return false;
        int quality = parserUtil.parseNmeaInt(f[6]);
        double lat = parserUtil.parseNmeaLatitude(f[2]);
        double lng = parserUtil.parseNmeaLongitude(f[4]);
        // An empty hemisphere is treated as north or east, so the coordinate is not negated.
        String ns = f[3].isEmpty() ? "N" : f[3];
        String ew = f[5].isEmpty() ? "E" : f[5];
        int numSat = parserUtil.parseNmeaInt(f[7]);
        float hdop = (float) parserUtil.parseNmeaDouble(f[8]);
        double alt = parserUtil.parseNmeaAlt(f[9], f[10]);
        double separation = parserUtil.parseNmeaAlt(f[11], f[12]);
        float undulation = (float) separation;
        String age = f[13];
        String station = f[14];
        // Uses the time of day together with the date from the last RMC. Only a positive result is
        // stored and published.
        long time = parserUtil.parseNmeaTime(f[1], lastDate, System.currentTimeMillis());

        double signedLat = "S".equals(ns) ? -lat : lat;
        double signedLng = "W".equals(ew) ? -lng : lng;

        status.setQuality1(quality);
        status.setLatGps1(lat);
        status.setNsGps(ns);
        status.setLngGps1(lng);
        status.setEwGps(ew);
        status.setAltGps1(alt);
        status.setNbSat(numSat);
        status.setHDOP(hdop);
        status.setHeightAnomaly(undulation);
        status.setDiffTime(age);
        if (time > 0) {
            status.setTimestamp(time);
            // The fix timestamp only advances on sentences that report a fix (quality above 0).
            if (quality > 0)
                status.setFixTimestamp(time);
        }
        // Reads the satellites that earlier GSA sentences marked as used, then clears them so the
        // next fix starts counting afresh. If no GSA came, the GGA satellite count is used
        // instead.
        int used = status.getTrackedSatellites().size();
        status.clearTrackedSatellites();

        GGAEntity gga = new GGAEntity(f[1], lat, lng, ns, ew, quality, numSat, hdop, alt, age, station, undulation);
        gga.mPDOP = status.getPDOP();
        gga.mNbsat = used > 0 ? used : numSat;

        BoardEntity entity = new BoardEntity();
        entity.GpsQuality1 = quality;
        entity.GpsQuality2 = headingQuality;
        entity.numSatellites = numSat;
        entity.latGps1 = signedLat;
        entity.lngGps1 = signedLng;
        entity.altGps1 = alt;
        entity.timestamp = time;
        // The angle is taken at the moment the GGA arrives, from whichever HDT, TRA, VTG or RMC
        // was read most recently.
        entity.angle = angle();

        BoardTrack track = new BoardTrack();
        track.setGpsQualitylnd1(quality);
        track.setGpsQualitylnd2(headingQuality);
        track.setAngle(angle());
        // Plane coordinates are computed only for a fix with both latitude and longitude present.
        // Otherwise the track goes out with x1, y1 and h1 left at 0.
        if (quality > 0 && !f[2].isEmpty() && !f[4].isEmpty()) {
            // The configured height system picks the height that is converted: ellipsoidal
            // (sea level plus undulation) or sea level.
            double h = alt;
            // With no connection, or any setting other than ALTITUDE, the ellipsoidal height is
            // used. For example, alt 50.0 with separation -10.0 gives h 40.0.
            if (connection == null || connection.getAltSystem() != AltSystemEnum.ALTITUDE)
                h = alt + separation;
            try {
                double[] xyh = Convertor.BLHtoxyh(signedLat, signedLng, h);
                track.setX1(xyh[0] + pointCorrect.dlatX);
                track.setY1(xyh[1] + pointCorrect.dltaY);
                track.setH1(xyh[2] + pointCorrect.dltaZ);
            } catch (Exception e) {
                Log.e(TAG, "BLHtoxyh:" + e.getMessage());
            }
            // The live position of antenna 1 for the coordinate screens.
            Convertor.notifyObservers(signedLng, signedLat, h, quality, (float) angle(), time, CoordObserverType.GPS1);
        }

        // Reading subject into a local once covers all four calls with a single null check.
        // Observers receive the fix in the order GGA, entity, time, track.
        BoardTrackSubject s = subject;
        if (s != null) {
            s.notifyGGA(gga, sentence);
            s.notifyEntity(entity);
            if (time > 0)
                s.notifyGpsTime(time);
            s.notifyTrack(track);
        }
        return true;
    }

    /**
     * $xxGSA,mode,fix,prn1..prn12,pdop,hdop,vdop[,system]
     */
    private boolean parseGSA(String[] f) {
        // A GSA needs 18 fields: address, mode, fix type, 12 PRN slots and three DOPs. Any
        // trailing system field is ignored.
        if (f.length < 18)
            return false;
        status.setFixMode(parserUtil.parseNmeaInt(f[2]));
        // Slots 3 to 14 are the 12 PRN positions, and empty slots are skipped. Several GSA
        // sentences, one per constellation, add to the same set until the next GGA clears it.
        for (int i = 3; i < 15; i++) {
            if (!f[i].isEmpty())
                status.addTrackedSatellites(parserUtil.parseNmeaInt(f[i]));
        }
        status.setPDOP((float) parserUtil.parseNmeaDouble(f[15]));
        status.setHDOP((float) parserUtil.parseNmeaDouble(f[16]));
        status.setVDOP((float) parserUtil.parseNmeaDouble(f[17]));
        return true;
    }

    /**
     * $xxGSV,total,number,inView,{prn,elevation,azimuth,snr}*(1..4)[,signal]. The first sentence
     * of a talker's group replaces that talker's satellites; the last one notifies the
     * satellites of all talkers.
     */
    private boolean parseGSV(String talker, String[] f) {
        if (f.length < 4)
            return false;
        int total = parserUtil.parseNmeaInt(f[1]);
        int number = parserUtil.parseNmeaInt(f[2]);
        int inView = parserUtil.parseNmeaInt(f[3]);
        // The first sentence of a group drops that talker's satellites from both the map and the
        // status, so satellites no longer in view disappear.
        if (number == 1) {
            Iterator<Map.Entry<Integer, SatelliteEntity>> it = satellites.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, SatelliteEntity> entry = it.next();
                if (talker.equals(entry.getValue().mTalker)) {
                    it.remove();
                    status.removeSatellite(entry.getValue().mPrn);
                }
            }
        }
        seenByTalker.put(talker, inView);
        // Reads satellites four fields at a time and only while a complete set of four remains.
        // With 21 fields, i runs 4, 8, 12, 16, and the trailing signal field at 20 is never read.
        for (int i = 4; i + 3 < f.length; i += 4) {
            if (f[i].isEmpty())
                continue;
            int prn = parserUtil.parseNmeaInt(f[i]);
            int elevation = parserUtil.parseNmeaInt(f[i + 1]);
            int azimuth = parserUtil.parseNmeaInt(f[i + 2]);
            int snr = parserUtil.parseNmeaInt(f[i + 3]);
            // Combining the talker's hash with the PRN keeps the same PRN reported by two talkers
            // as separate entries.
            satellites.put(talker.hashCode() * 1000 + prn, new SatelliteEntity(prn, elevation, azimuth, snr, talker));
            status.addSatellite(new BoardSatellite(prn, elevation, azimuth, snr));
        }
        // The last sentence of a group publishes a copy of the map, so later GSV sentences cannot
        // change what observers hold.
        if (number == total) {
            int seen = 0;
            for (Integer count : seenByTalker.values()) {
                seen += count;
            }
            status.setNumSatellites(seen);
            BoardTrackSubject s = subject;
            if (s != null)
                s.notifyGSV(new GSVMapEvent(seen, new HashMap<>(satellites)));
        }
        return true;
    }

    /**
     * $xxVTG,course,T,courseMagnetic,M,knots,N,kmh,K[,mode]
     */
    private boolean parseVTG(String[] f) {
        if (f.length < 9)
            return false;
        double courseTrue = parserUtil.parseNmeaDouble(f[1]);
        double kmh = parserUtil.parseNmeaDouble(f[7]);
        // When the km/h field is empty, knots are converted instead: 10 knots gives 18.52 km/h,
        // which is stored as 5.144 m/s.
        if (f[7].isEmpty())
            kmh = parserUtil.parseNmeaDouble(f[5]) * 1.852;
        // An empty course field keeps the previous course, which angle() will still use.
        if (!f[1].isEmpty())
            course = courseTrue;
        // Marks that VTG supplies speed and bearing. While status reports this, RMC no longer
        // overwrites them.
        status.setVtg(true);
        status.setSpeed((float) (kmh / 3.6));
        status.setBearing((float) courseTrue);
        BoardTrackSubject s = subject;
        if (s != null)
            s.notifyVTG(new VTGEvent(courseTrue, kmh));
        return true;
    }

    /**
     * $xxRMC,time,status,lat,N,lon,E,knots,course,ddmmyy,...
     */
    private boolean parseRMC(String[] f) {
        if (f.length < 10)
            return false;
        // A date shorter than six characters is ignored, and the last valid one keeps dating the
        // GGA times.
        if (f[9].length() >= 6)
            lastDate = f[9];
        status.setMode(f[2]);
        if (!status.isVtg()) {
            // Knots are converted to m/s: 10 knots times 1.852 divided by 3.6 gives about 5.144.
            status.setSpeed((float) (parserUtil.parseNmeaDouble(f[7]) * 1.852 / 3.6));
            if (!f[8].isEmpty()) {
                course = parserUtil.parseNmeaDouble(f[8]);
                status.setBearing((float) course);
            }
        }
        return true;
    }

    /**
     * $xxHDT,heading,T
     */
    private boolean parseHDT(String[] f) {
        if (f.length < 2)
            return false;
        // An empty heading leaves the previous heading in place.
        if (!f[1].isEmpty()) {
            heading = parserUtil.parseNmeaDouble(f[1]);
            hasHeading = true;
        }
        return true;
    }

    /**
     * $xxTRA,time,heading,pitch,roll,quality,satellites,age,station. Quality 0 none, 1 single,
     * 2 differential, 4 fixed, 5 float, read as Gps2PositionType codes.
     */
    private boolean parseTRA(String[] f) {
        if (f.length < 6)
            return false;
        int quality = parserUtil.parseNmeaInt(f[5]);
        // Quality 3 and any code not listed fall to NONE.
        switch (quality) {
            case 1:
                headingQuality = GpsEnum.Gps2PositionType.SINGLE.getIndex();
                break;
            case 2:
                headingQuality = GpsEnum.Gps2PositionType.PSRDIFF.getIndex();
                break;
            case 4:
                headingQuality = GpsEnum.Gps2PositionType.NARROW_INT.getIndex();
                break;
            case 5:
                headingQuality = GpsEnum.Gps2PositionType.NARROW_FLOAT.getIndex();
                break;
            default:
                headingQuality = GpsEnum.Gps2PositionType.NONE.getIndex();
                break;
        }
        if (!f[2].isEmpty()) {
            heading = parserUtil.parseNmeaDouble(f[2]);
            hasHeading = true;
        }
        return true;
    }

    /**
     * The dual-antenna heading when the board gives one, otherwise the course over ground.
     */
    private double angle() {
        // A missing connection counts as dual antenna. A SINGLE antenna setting always uses the
        // course over ground.
        boolean dual = connection == null || connection.getAntenna() != AntennaEnum.SINGLE;
        return dual && hasHeading ? heading : course;
    }

    /**
     * Plane correction in metres, added to the board's plane coordinates.
     */
    public static class PointCorrect {
        /**
         * Written directly by the enclosing pointThreshold, and only read through the getters.
         */
        private double dlatX;
        private double dltaY;
        private double dltaZ;

        public double getDlatX() {
            return dlatX;
        }

        public double getDltaY() {
            return dltaY;
        }

        public double getDltaZ() {
            return dltaZ;
        }
    }

    /**
     * Cuts the byte stream into sentences from '$' up to CR LF. A '$' before the CR LF ends the
     * broken sentence there, so the next one is not lost. Frames whose checksum is wrong or
     * missing are refused.
     */
    private class NmeaStrategy extends MultiSensorStrategy {

        NmeaStrategy() {
            super(DEVICE, null);
        }

        @Override
        public int searchHeader(byte[] bytes, int position) {
            // Returns the index of the first '$' at or after position, or -1 if there is none.
            for (int i = position; i < bytes.length; i++) {
                if (bytes[i] == '$')
                    return i;
            }
            return -1;
        }

        @Override
        public int searchEnd(byte[] bytes, int position) {
            // Starts one past the header so that the header's own '$' is not taken as the end. The
            // returned end is exclusive: the index of the next '$', or the index just past LF.
            for (int i = position + 1; i < bytes.length; i++) {
                if (bytes[i] == '$')
                    return i;
                // The bounds check means a CR that is the last byte gives no end yet, rather than
                // reading past the array.
                if (bytes[i] == '\r' && i + 1 < bytes.length && bytes[i + 1] == '\n')
                    return i + 2;
            }
            return -1;
        }

        @Override
        public boolean parserFrame(Wrapper wrapper) {
            // Byte frames are decoded as Latin-1 and string frames are used as they are. Any other
            // wrapper type is refused.
            String text;
            if (wrapper instanceof ByteWrapper) {
                text = new String(((ByteWrapper) wrapper).getBytes(), LATIN1);
            } else if (wrapper instanceof StringWrapper) {
                text = ((StringWrapper) wrapper).getData();
            } else {
                return false;
            }
            if (text == null)
                return false;
            // trim removes the CR LF, so the sentence handed on is "$...*hh".
            String sentence = text.trim();
            if (!parserUtil.checkSum(sentence)) {
                Log.e(TAG, "NMEA checksum error:" + sentence);
                return false;
            }
            // The body is the text between '$' and the last '*'. For "$GPHDT,123.4,T*hh" it is
            // "GPHDT,123.4,T", which splits to ["GPHDT", "123.4", "T"].
            String body = sentence.substring(1, sentence.lastIndexOf('*'));
            try {
                // The limit -1 keeps trailing empty fields ("a,b,," gives four elements, not two),
                // so the field-count checks and fixed indices hold. Any exception from parsing is
                // logged and the frame is refused.
                return parseSentence(sentence, body.split(",", -1));
            } catch (Exception e) {
                Log.e(TAG, "NMEA parse error:" + e.getMessage() + "/" + sentence);
                return false;
            }
        }
    }
}
