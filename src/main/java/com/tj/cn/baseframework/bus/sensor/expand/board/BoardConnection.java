package com.tj.cn.baseframework.bus.sensor.expand.board;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.AntennaEnum;

/**
 * Connection of the GNSS board: the address plus the configured altitude system and antenna
 * setup.
 */
public class BoardConnection extends ConnectionParam {

    private AltSystemEnum altSystem;
    private AntennaEnum antenna;

    public BoardConnection(String address, AltSystemEnum altSystem, AntennaEnum antenna) {
        super(address);
        this.altSystem = altSystem;
        this.antenna = antenna;
    }

    public AltSystemEnum getAltSystem() {
        return altSystem;
    }

    public AntennaEnum getAntenna() {
        return antenna;
    }
}
