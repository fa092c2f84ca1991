/*
 * Lazily created single instance with two formatting helpers. getLonLat takes a pile point's
 * design coordinates and reads the board server registered as "SSM_BOARD" on the CAN bus SSM node.
 * It removes that server's pointCorrect offsets from the coordinates and converts the result with
 * Convertor.xyhtoBLH into a "lon-lat" string in degrees. parseListToStr joins a float array with
 * commas.
 */
package com.tj.cn.baseframework.utils;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.coord.Convertor;

public class Frequent {
    private static Frequent instance=null;
    private Frequent() {
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static Frequent getInstance() {
        if(instance==null) {
            instance = new Frequent();
        }
        return instance;
    }

    public String  getLonLat(PilePointModel point){
        try {
        // If there is no SSM node or no board server, these stay zero and the method returns
        // "0.0-0.0" rather than "".
        double lonlat[] = new double[3];
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if(ssmNode != null){
            BoardServer boardServer = (BoardServer)ssmNode.get("SSM_BOARD");
            if(boardServer != null)
             {
                 double temX=0;
                 double temY=0;
                 double temZ=0;
                 // For each axis the three branches amount to design value minus offset: positive
                 // subtracts, negative adds its magnitude, zero leaves it. E.g. designX 100 with
                 // DlatX -2 gives 102.
                 if(boardServer.pointCorrect.getDlatX()==0)
                    temX=point.getDesignX();
                 if(boardServer.pointCorrect.getDlatX()>0)
                     temX=point.getDesignX()-boardServer.pointCorrect.getDlatX();
                 if(boardServer.pointCorrect.getDlatX()<0)
                     temX=point.getDesignX()+Math.abs(boardServer.pointCorrect.getDlatX());
                  if(boardServer.pointCorrect.getDltaY()==0)
                      temY=point.getDesignY();
                 if(boardServer.pointCorrect.getDltaY()>0)
                     temY=point.getDesignY()-boardServer.pointCorrect.getDltaY();
                   if(boardServer.pointCorrect.getDltaY()<0)
                       temY=point.getDesignY()+Math.abs(boardServer.pointCorrect.getDltaY());
                 if(boardServer.pointCorrect.getDltaZ()==0)
                     temZ=point.getDesignH();
                 if(boardServer.pointCorrect.getDltaZ()>0)
                     temZ=point.getDesignH()-boardServer.pointCorrect.getDltaZ();
                 if(boardServer.pointCorrect.getDltaZ()<0)
                     temZ=point.getDesignH()+Math.abs(boardServer.pointCorrect.getDltaZ());

                 // Elements 0 and 1 of the result go through Math.toDegrees on return, so they are
                 // treated as radians.
                 lonlat = Convertor.xyhtoBLH(temX,temY,temZ);
           }
         }
             return Math.toDegrees(lonlat[0])+"-"+Math.toDegrees(lonlat[1]);
         } catch (Exception e) {
            e.printStackTrace();
        }
       return "";
    }
    /**
     * E.g. {1.5f, 2f, 3f} gives "1.5,2.0,3.0"; an empty array gives "". A one-element array keeps
     * the comma from the first branch, e.g. {4f} gives "4.0,".
     */
    public String parseListToStr(float[] values){
        StringBuffer sBuffer = new StringBuffer();
        if(values.length>0)
        for(int i=0;i<values.length;i++){
            if(i==0){
                sBuffer.append(values[i]+",");
            }
            if(i>0&&i<(values.length)&&(i!=(values.length-1))){
                sBuffer.append(values[i]+",");
            }
            if(i>0&&(i==(values.length-1))){
                sBuffer.append(values[i]);
            }

        }
        return sBuffer.toString();
    }
}
