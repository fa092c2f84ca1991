/*
 * Builds absolute paths for the application's files by appending fixed names to one root folder,
 * GreXP under external storage, which is resolved once when the class loads. Most getters only
 * concatenate strings and touch no disk. getConfigDir and getResourceDir also create their folder
 * through CreateFileNotExsit. IsWorkDataExsist checks that the root and its GeoPath folder both
 * exist and are not empty.
 */
package com.tj.cn.commonutils;

import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * 程序基础路径集合
 */
public class AppEnvironment {
    /**
     * 表示当前调试log
     */
    private static final String TAG = "AppEnvironment";
    /**
     * 默认路径
     */
    private final static String defaultPath = Environment.getExternalStorageDirectory()
            .getPath()+"/GreXP";
    /**
     * Segment constants start with "/" so they append straight onto defaultPath. ellipse and gnss
     * have no slash: getEllipse returns the bare name and getGnssTextPath adds its own separator.
     */
    private static final String dataPath = "/Data";
    private static final String ConfigPath = "/Config";
    private static final String resourcePath = "/Image";
    private static final String configName = "/config.properties";
    private static final String configBackName = "/config.properties.bk";
    private static final String hGridPath = "/HGrid";
    private static final String xyGridPath = "/XyGrid";
    private static final String geoPath = "/GeoPath";
    /**
     * Returned as a bare file name, so callers must join it to a directory themselves.
     */
    private static final String ellipse = "Ellipse.csv";
    /**
     * .dam文件名
     */
    private static final String damPath = "/coord.dam";
    private static final String keyPath = "/key.code";
    private static final String gnss = "gnss.txt";
    private static final String logDir = "/Log/";
    private static final String logoDir = "/Logo/";
    private static final String colorFileName = "/Colors.xml";
    private static final String sgTrackDir = "/Track/SG";
    /**
     * 霍尔开关记录文件
     */
    private static final String hallRecord="/hall.record";

    /**
     * 霍尔开关记录备份文件
     */
    private static final String hallRecordBack="/hall.record.bk";

    public static String getSgTrackDir(){
        return defaultPath+sgTrackDir;
    }

    public static String getKeyPath() {
        return defaultPath+keyPath;
    }

    public static String getLogDir() {
        return defaultPath+logDir;
    }

    public static String getLogoDir() {
        return defaultPath+logoDir;
    }

    public static String getDataDir(){
        return defaultPath+dataPath;
    }

    public static String getDefaultPath() {
        return defaultPath;
    }
    /**
     * 获取数据库所在的路径
     */
    public static String getDbPath() {
        // Same path as getDataDir.
        return defaultPath+ dataPath;
    }

    /**
     * 获取gnss文本文件路径
     */
    public static String getGnssTextPath() {
        return defaultPath + "/" + gnss;
    }
    /**
     * 获取基础配置文件存在路径
     */
    public static String getConfigFilePath() {
        return defaultPath+configName;
    }
    /**
     * 获取基础配置文件备份路径
     */
    public static String getConfigBackFilePath() {
        return defaultPath+ configBackName;
    }
    /**
     * 获取基础的霍尔记录文件
     */
    public static String getHallRecordPath() {
        return defaultPath+ hallRecord;
    }
    /**
     * 获取基础的霍尔记录文件备份
     */
    public static String getHallRecordBackPath() {
        return defaultPath+ hallRecordBack;
    }
    /**
     * 获取平面格网文件
     */
    public static String getXyGridFilePath(){
        return defaultPath+ xyGridPath;
    }
    /**
     * 获取格网文件
     */
    public static String getHGridFilePath(){
        return defaultPath+ hGridPath;
    }
    /**
     * 获取配置文件的存储路径
     */
    public static String getConfigDir(){
        // Returns the root itself, not the Config subfolder. The trailing "/" makes the helper
        // split off an empty name, so it only makes directories and creates no file.
        String filePath=defaultPath;
        CreateFileNotExsit(filePath + "/");
        return filePath;
    }
    /**
     * 获取配置数据库存储路径
     */
    public static String getConfigDB(){
        // Only builds the path; unlike getConfigDir this folder is not created here.
        String configDir= defaultPath+ConfigPath;
        return configDir;
    }

    /**
     * 获取应用的根文件夹
     */
    public static String getsdcardPath(){
        return defaultPath;
    }
    /**
     * 获取资源目录
     * @return 资源目录地址
     */
    public static String getResourceDir(){
        String filePath=defaultPath;
        // The trailing "/" again makes the helper create the Image folder only; the returned path
        // has no trailing slash.
        CreateFileNotExsit(filePath+ resourcePath + "/");
        return filePath+ resourcePath;
    }
    /**
     * 获取参考椭球文件名
     */
    public static String getEllipse() {
        return ellipse;
    }
    /**
     * 获取GeoPath目录地址
     */
    public static String getGeoPath() {
        return defaultPath + geoPath;
    }
    /**
     * 获取.dam文件路径
     *
     * @return 返回文件路径
     */
    public static String getDamPath() {
        // The .dam file sits inside the GeoPath folder, e.g. root + "/GeoPath/coord.dam".
        return defaultPath + geoPath + damPath;
    }
    /**
     * 获取颜色配置文件路径
     */
    public static String getColorConfigPath() {
        return defaultPath + colorFileName;
    }
    /**
     * 获取备份路径
     */
    public static String getBackupPath() {
        return defaultPath + "/ICCSBackUp";
    }
    /**
     * 创建不存在的文件
     * @param path
     */
    private static void CreateFileNotExsit(String path){
        // Does nothing if the path exists. Otherwise it splits at the last "/": "/a/b/c.txt" gives
        // dir "/a/b/" and name "c.txt", so it makes the parent folders and then creates the file.
        // A path ending in "/" gives an empty name, so only folders are made. The mkdirs result is
        // not checked.
        File file=new File(path);
        File tmpFile=null;
        if (file.exists()){
            return;
        }
        String dir="";
        String name="";
        if (!file.isDirectory()) {
            int split= path.lastIndexOf("/");
            char[] c= path.toCharArray();
            dir=String.copyValueOf(c,0,split+1);
            c=path.toCharArray();
            name=String.copyValueOf(c,split+1,path.length()-split-1);
        }else {
            dir=path;
        }
        tmpFile=new File(dir);
        if (!tmpFile.exists()){
            tmpFile.mkdirs();
        }
        try{
            if (!name.equals("")){
                file.createNewFile();
            }
        }catch(Exception e){
            // A failure to create the file is only logged; callers still get their path back.
            Log.e(TAG, e.getMessage());
        }
    }
    /**
     * 判断工作所需要的目录是否存在
     * @return 是返回true,否者返回false
     */
    public static boolean IsWorkDataExsist() {
        // This local variable hides the "/Data" constant and holds the root folder, so the check
        // covers the root and root + "/GeoPath".
        String dataPath=defaultPath;
        String geoFilePath=dataPath + geoPath;
        try{
            File dataFolder = new File(dataPath);
            File geoFolder=new File(geoFilePath);
            if (dataFolder.exists()&&geoFolder.exists()&&
                    !dataFolder.isFile()&&!geoFolder.isFile())
            {
                // Any exception here, such as a null list from an I/O error, is caught below and
                // turned into false.
                String[] dataFolderList=dataFolder.list();
                String[] geoFloderList=geoFolder.list();
                // Both folders must hold at least one entry; an existing but empty folder counts
                // as missing.
                if (dataFolderList.length != 0 && geoFloderList.length != 0)
                {
                   return true;
                }
                else {
                   return false;
                }
            }else {
                return false;
            }
        }
        catch (Exception e)
        {
           return false;
        }
    }
}
