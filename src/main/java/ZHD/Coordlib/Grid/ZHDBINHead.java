/*
 * Holds the header of a binary grid file and reads single node values from its body. One of the
 * two static readers opens the file and decodes the little-endian header fields through the myRead
 * helpers into a ZHDBINHead passed by reference. It records in HeadOffset where the values start,
 * then closes the file. GetValueAt then takes a RandomAccessFile the caller keeps open, computes a
 * node's byte position from HeadOffset, nlo, nla and name, and reads one float there. clone,
 * OpEquality and OpInequality copy and compare the header fields.
 */
package ZHD.Coordlib.Grid;

import com.zhd.core.data.RefObject;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;

public class ZHDBINHead implements Serializable
{
private double dla;
private double dlo;
private double glamn;
private double glamx;
private double glomn;
private double glomx;
private int ikind;
private int imodel;
private int imove;
private String name;
private int nla;
private int nlo;
/**
 * Only clone copies this array and OpEquality compares it; no shown reader fills it.
 */
public byte[] buffer = null;
/**
 * Byte position of the first grid value, set to 96, 146, 44 or 48 by the readers to match each
 * header layout; every seek in GetValueAt adds it.
 */
public int HeadOffset = 0;
public String FilePath = "";

//#region 获取参数
/**
 网格最小纬度（单位：度）
*/
public final double getGLAMN()
{
return glamn;
}
public final String getszGLAMN()
{
// String.format uses the default locale and one decimal, so 23.46 becomes "23.5".
return String.format("%.1f",glamn);
}
/**
 网格最小经度（单位：度）
*/
public final double getGLOMN()
{
return glomn;
}
public final String getszGLOMN()
{
return String.format("%.1f",glomn);
}
/**
 网格纬向分辨率（单位：度）
*/
public final double getDLA()
{
return dla;
}
public final String getszDLA()
{
// Multiplies by 60 before formatting, so a dla of 0.5 gives "30.0".
return String.format("%.1f", dla * 60);
}
/**
 网格经向分辨率（单位：度）
*/
public final double getDLO()
{
return dlo;
}
public final String getszDLO()
{
return String.format("%.1f", dlo * 60);
}
/**
 网格纬向节点数
*/
public final int getNLA()
{
return nla;
}
/**
 网格经向节点数
*/
public final int getNLO()
{
return nlo;
}
/**
 数据格式：0为BIN双精度文件 1为BIN浮点文件 2为BIN整型文件
 1-BIN16浮点台湾高程
*/
public final int getKind()
{
return ikind;
}
/**
 网格最大经度（单位：度）
*/
public final double getGLOMX()
{
return glomx;
}
public final String getszGLOMX()
{
return String.format("%.1f",glomx);
}
/**
 网格最大纬度（单位：度）
*/
public final double getGLAMX()
{
return glamx;
}
public final String getszGLAMX()
{
return String.format("%.1f",glamx);
}
/**
 网格模型：0为中国数值地图模型 1为地方模型 2为通用模型 3为老模型 4土地坐标
*/
public final int getModel()
{
return imodel;
}
public final void setModel( int value )
{
imodel = value;
}
/**
 坐标调整：0为未调整 1为经度乘以 cos(lat)
*/
public final int getMove()
{
return imove;
}
/**
 模型名称{GRD：XXXXXXXXXXX；GGF:YYYYYYYYYYY；ZGF:ZZZZZZZZZZ；BinGEOID99:OOOOOOOOOO；BIN 16:SSSSSSSSSS}
*/
public final String getName()
{
return name;
}
//#endregion
public final float GetValueAt( RandomAccessFile lnfile, int l, int n, int bytes, int para){
    // The index it is a row-major node number, with l as the row (scaled by nlo) and n as the
    // column; the branches differ only in whether rows are counted from the first or the last
    // stored row.
    try {
        // With imove other than 1, GGF grids use reversed rows and all other names use rows in
        // file order.
        if (getMove() != 1) {
            if (getName().substring(0,3).equals("GGF")) {
                // Rows are counted from the end: with nla 5, nlo 4, l 1 and n 2, it is (5-1-1)*4+2
                // = 14, so with HeadOffset 146 and bytes 1 the seek goes to 146+56 = 202.
                int it = (getNLA() - l - 1) * getNLO() + n;
                // bytes 1 means one 4-byte float per node, and bytes 2 means two floats per node
                // in 8-byte records.
                if(bytes==1)
                    lnfile.seek(HeadOffset + it * 4);//判断内部文件类型决定偏移量大小
                else if (bytes == 2) {
                    // para 1 picks the first float of the pair and any other value the second, 4
                    // bytes further: with it 14 and HeadOffset 146 that is 258 or 262.
                    if (para == 1)
                        lnfile.seek(HeadOffset + it * 8);//判断内部文件类型决定偏移量大小
                    else
                        lnfile.seek(HeadOffset + it * 8 + 4);//判断内部文件类型决定偏移量大小
                }
                return myReadFloat(lnfile);
            }
            else {
                // Rows are taken in file order: l 1, n 2 and nlo 4 give node 6.
                int it = l * getNLO() + n;
                if(bytes==1)
                    lnfile.seek(HeadOffset + it * 4);//判断内部文件类型决定偏移量大小
                else if (bytes == 2) {
                    if(para==1)
                        lnfile.seek(HeadOffset + it * 8);//判断内部文件类型决定偏移量大小
                    else
                        lnfile.seek(HeadOffset + it * 8+4);//判断内部文件类型决定偏移量大小
                }
                return myReadFloat(lnfile);
            }
        }
        else {
            // With imove 1 only non-GGF grids are read, with reversed rows; a GGF grid with imove
            // 1 falls through and returns 0 without reading.
            if (!getName().substring(0,3).equals("GGF"))
            {
                int it = (getNLA() - l - 1) * getNLO() + n;
                if(bytes==1)
                    lnfile.seek(HeadOffset + it * 4);//判断内部文件类型决定偏移量大小
                else if (bytes == 2) {
                    if(para==1)
                        lnfile.seek(HeadOffset + it * 8);//判断内部文件类型决定偏移量大小
                    else
                        lnfile.seek(HeadOffset + it * 8+4);//判断内部文件类型决定偏移量大小
                }
                return myReadFloat(lnfile);
            }
        }
    } catch (IOException e) {
        // A read error is printed and 0 is returned, which looks the same as a stored zero.
        e.printStackTrace();
    }
    return 0;
}
/**
 从网格文件读取参数
 \param path 网格文件路径
 \param type 网格类型 1兰文格网 2国家格网 3陆坐格网 4XY网格
 \returns 是否读取成功
*/
public static boolean ReadHGridFileHead( String path,int type, RefObject<ZHDBINHead> lnhead)
    {
        // Set before the file is opened, so a failed read still leaves the new path in place.
        lnhead.argvalue.FilePath = path;
        try {
            RandomAccessFile lnfile  = new RandomAccessFile(path, "r");
            try {
                switch (type) {
                    case 1://兰文文件
                        // Type 1 layout: after 8 skipped bytes, six doubles and five ints fill
                        // bytes 8 to 76.
                        lnfile.seek(8);
                        lnhead.argvalue.glamn = myReadDouble(lnfile);
                        lnhead.argvalue.glamx = myReadDouble(lnfile);
                        lnhead.argvalue.glomn = myReadDouble(lnfile);
                        lnhead.argvalue.glomx = myReadDouble(lnfile);
                        lnhead.argvalue.dla = myReadDouble(lnfile);
                        lnhead.argvalue.dlo = myReadDouble(lnfile);
                        lnhead.argvalue.nla = myReadInt(lnfile);
                        lnhead.argvalue.nlo = myReadInt(lnfile);
                        lnhead.argvalue.ikind = myReadInt(lnfile);
                        lnhead.argvalue.imodel = myReadInt(lnfile);
                        lnhead.argvalue.imove = myReadInt(lnfile);
                        // The 10-byte name sits at 86 to 96, and the values follow at once, hence
                        // HeadOffset 96.
                        lnfile.seek(86);//名称共10个字节
                        byte[] byFileName = new byte[10];
                        lnfile.read(byFileName);
                        // new String decodes with the default charset and keeps any padding bytes
                        // in the name; the char array and StringBuilder give back the same text.
                        char[] chars = new String(byFileName).toCharArray();
                        StringBuilder Output = new StringBuilder();
                        Output.append(chars);
                        lnhead.argvalue.name = "ZGF:" + Output.toString();
                        lnhead.argvalue.HeadOffset = 96;
                        break;
                    case 2://国家格网
                        // Type 2 layout: a 32-byte text field at 16 to 48, then six doubles and
                        // two ints up to byte 104.
                        lnfile.seek(16);
                        byte[] byVer = new byte[32];
                        lnfile.read(byVer);
                        char[] Ver = new String(byVer).toCharArray();
                        StringBuilder s = new StringBuilder();
                        s.append(Ver);
                        lnhead.argvalue.name = "GGF:" + s.toString();
                        lnhead.argvalue.glamn = myReadDouble(lnfile);
                        lnhead.argvalue.glamx = myReadDouble(lnfile);
                        lnhead.argvalue.glomn = myReadDouble(lnfile);
                        lnhead.argvalue.glomx = myReadDouble(lnfile);
                        lnhead.argvalue.dla = myReadDouble(lnfile);
                        lnhead.argvalue.dlo = myReadDouble(lnfile);
                        lnhead.argvalue.nla = myReadInt(lnfile);
                        lnhead.argvalue.nlo = myReadInt(lnfile);
                        short nData = 0;
                        // A short at 136 holds the model stored as one more than imodel, so a
                        // stored 1 gives imodel 0.
                        lnfile.seek(136);
                        nData = myReadShort(lnfile);
                        lnhead.argvalue.imodel = nData - 1;
                        lnhead.argvalue.imove = 0;
                        lnhead.argvalue.ikind = 1;
                        lnfile.seek(146);
                        // Values start at 146, just past the header.
                        lnhead.argvalue.HeadOffset = 146;
                        break;
                    case 3://陆部文件：
                        // Type 3 reads from offset 0, since a newly opened file's pointer is 0:
                        // four doubles and three ints make the 44-byte header.
                        lnhead.argvalue.glamn = myReadDouble(lnfile);
                        lnhead.argvalue.glomn = myReadDouble(lnfile);
                        lnhead.argvalue.dla = myReadDouble(lnfile);
                        lnhead.argvalue.dlo = myReadDouble(lnfile);
                        lnhead.argvalue.nla = myReadInt(lnfile);
                        lnhead.argvalue.nlo = myReadInt(lnfile);
                        lnhead.argvalue.ikind = myReadInt(lnfile);
                        // The maxima are derived from the node counts: glamn 20, nla 5 and dla 0.5
                        // give glamx 20+4*0.5 = 22.
                        lnhead.argvalue.glamx = lnhead.argvalue.getGLAMN() + (lnhead.argvalue.getNLA() - 1) * lnhead.argvalue.getDLA();
                        lnhead.argvalue.glomx = lnhead.argvalue.getGLOMN() + (lnhead.argvalue.getNLO() - 1) * lnhead.argvalue.getDLO();
                        lnhead.argvalue.imodel = 2;
                        lnhead.argvalue.imove = 0;
                        // Overwrites the ikind just read from the file.
                        lnhead.argvalue.ikind = 1;
                        lnhead.argvalue.name = "BinGEOID99";
                        lnhead.argvalue.HeadOffset = 44;
                        break;
                    case 4://XY土地文件
                        lnfile.seek(0);
                        // Type 4 stores the glomn/glomx pair before glamn/glamx and dlo before
                        // dla: six doubles, 48 bytes, hence HeadOffset 48.
                        lnhead.argvalue.glomn = myReadDouble(lnfile);
                        lnhead.argvalue.glomx = myReadDouble(lnfile);
                        lnhead.argvalue.glamn = myReadDouble(lnfile);
                        lnhead.argvalue.glamx = myReadDouble(lnfile);
                        lnhead.argvalue.dlo = myReadDouble(lnfile);
                        lnhead.argvalue.dla = myReadDouble(lnfile);
                        // 节点数由范围和分辨率推算，加0.05防止舍入误差
                        lnhead.argvalue.nlo = (int) ((lnhead.argvalue.glomx - lnhead.argvalue.glomn) / lnhead.argvalue.dlo + 1.0 + 0.05);
                        lnhead.argvalue.nla = (int) ((lnhead.argvalue.glamx - lnhead.argvalue.glamn) / lnhead.argvalue.dla + 1.0 + 0.05);
                        lnhead.argvalue.imodel = 3;
                        lnhead.argvalue.imove = 0;
                        lnhead.argvalue.ikind = 0;
                        //下面需要加入土地类型进网格类型的setModel
                        lnhead.argvalue.name = "GRD:" + path;
                        lnhead.argvalue.HeadOffset = 48;
                        break;
                }

            } finally {
                // The finally block closes the file even when a read throws, for example
                // EOFException on a file shorter than its header.
                lnfile.close();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }
        // An unknown type reads nothing but still returns true, with only FilePath changed.
        return true;
    }
/**
 从XY网格文件读取参数
 \param path 网格文件路径
 \param type 网格类型 1兰文格网 2国家格网 3陆坐格网 4XY网格
 \returns 是否读取成功
*/
public static boolean ReadXYGridFileHead(String path,int type, RefObject<ZHDBINHead> lnhead)
{
try{
    RandomAccessFile lnfile = new RandomAccessFile(path,"r");
    try
    {
        switch(type) 
        {
            // Type 4 is the only case handled; any other type reads nothing yet still returns
            // true.
            case 4://XY土地文件
                lnfile.seek(0);
                lnhead.argvalue.glomn = myReadDouble(lnfile);
                lnhead.argvalue.glomx = myReadDouble(lnfile);
                lnhead.argvalue.glamn = myReadDouble(lnfile);
                lnhead.argvalue.glamx = myReadDouble(lnfile);
                lnhead.argvalue.dlo = myReadDouble(lnfile);
                lnhead.argvalue.dla = myReadDouble(lnfile);
                // Unlike type 4 in ReadHGridFileHead, the node counts are not derived here and
                // stay 0, and imodel is 4 rather than 3.
                lnhead.argvalue.nla = lnhead.argvalue.nlo = 0;
                lnhead.argvalue.imodel = 4;
                lnhead.argvalue.imove = 0;
                lnhead.argvalue.ikind = 0;
                //下面需要加入土地类型进网格类型的setModel
                lnhead.argvalue.name = "GRD:" + path;
                lnhead.argvalue.HeadOffset = 48;
                break;
        }
    }
    finally
    {
        lnfile.close();
    }
}
catch(IOException e)
{
    e.printStackTrace();
    return false;
}
// Here FilePath is set only after a successful read.
lnhead.argvalue.FilePath=path;
return true;
}
@Override
public final ZHDBINHead clone()
{
// Builds a new instance field by field instead of calling super.clone; buffer gets its own copy,
// so changes to it in the clone do not reach the source.
ZHDBINHead head = new ZHDBINHead();
head.HeadOffset = this.HeadOffset;
head.FilePath = this.FilePath;
head.dla = this.dla;
head.dlo = this.dlo;
head.glamn = this.glamn;
head.glamx = this.glamx;
head.glomn = this.glomn;
head.glomx = this.glomx;
head.ikind = this.ikind;
head.imodel = this.imodel;
head.imove = this.imove;
head.name = this.name;
head.nla = this.nla;
head.nlo = this.nlo;
if(this.buffer!=null) {
    head.buffer = new byte[this.buffer.length];
    System.arraycopy(this.buffer, 0, head.buffer, 0, this.buffer.length);
}
return head;
}
public static boolean OpEquality( ZHDBINHead left,  ZHDBINHead right)
{
// buffer is compared by reference, so a clone of a head with a non-null buffer never equals its
// source. HeadOffset is not compared, and doubles use ==, so a NaN field never matches.
return ((left.buffer == right.buffer) && (left.FilePath.equals(right.FilePath)) && (left.dla == right.dla) &&
                (left.dlo == right.dlo) && (left.glamn == right.glamn) && (left.glamx == right.glamx) &&
                (left.glomn == right.glomn) && (left.glomx == right.glomx) && (left.ikind == right.ikind) &&
                (left.imodel == right.imodel) && (left.imove == right.imove) && (left.name.equals(right.name)) &&
                (left.nla == right.nla) && (left.nlo == right.nlo));
}
public static boolean OpInequality( ZHDBINHead left,  ZHDBINHead right)
{
// This is the term-by-term negation of OpEquality, so for the same arguments the two always return
// opposite results.
return ((left.buffer != right.buffer) || (!left.FilePath.equals(right.FilePath)) || (left.dla != right.dla) ||
                (left.dlo != right.dlo) || (left.glamn != right.glamn) || (left.glamx != right.glamx) ||
                (left.glomn != right.glomn) || (left.glomx != right.glomx) || (left.ikind != right.ikind) ||
                (left.imodel != right.imodel) || (left.imove != right.imove) || (!left.name.equals(right.name)) ||
                (left.nla != right.nla) || (left.nlo != right.nlo));
}
public static double myReadDouble(RandomAccessFile file) throws IOException {
    byte b1 = file.readByte();
    byte b2 = file.readByte();
    byte b3 = file.readByte();
    byte b4 = file.readByte();
    byte b5 = file.readByte();
    byte b6 = file.readByte();
    byte b7 = file.readByte();
    byte b8 = file.readByte();
    // The bytes are reversed because DataInputStream reads big-endian, so the file is read as
    // little-endian.
    byte[] bytes = {b8, b7, b6, b5, b4, b3, b2, b1};
    ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
    DataInputStream dis = new DataInputStream(bais);
    double result = dis.readDouble();
    return result;
}
public static int myReadInt(RandomAccessFile file) throws IOException {
    byte b1 = file.readByte();
    byte b2 = file.readByte();
    byte b3 = file.readByte();
    byte b4 = file.readByte();
    // Little-endian order: file bytes 01 00 00 00 give the int 1.
    byte[] bytes = {b4, b3, b2, b1};
    ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
    DataInputStream dis = new DataInputStream(bais);
    int result = dis.readInt();
    return result;
}
public static short myReadShort(RandomAccessFile file) throws IOException {
    byte b1 = file.readByte();
    byte b2 = file.readByte();
    // File bytes 02 00 give the short 2.
    byte[] bytes = {b2, b1};
    ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
    DataInputStream dis = new DataInputStream(bais);
    short result = dis.readShort();
    return result;
}
    public static Float myReadFloat(RandomAccessFile file) throws IOException {
        byte b1 = file.readByte();
        byte b2 = file.readByte();
        byte b3 = file.readByte();
        byte b4 = file.readByte();
        byte[] bytes = {b4, b3, b2, b1};
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        DataInputStream dis = new DataInputStream(bais);
        // This returns a boxed Float, which GetValueAt unboxes into its float result.
        Float result = dis.readFloat();
        return result;
    }

}
