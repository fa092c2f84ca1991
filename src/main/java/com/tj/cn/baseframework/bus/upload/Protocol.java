/*
 * Plain holder pairing an int protocol type with its raw byte content.
 */
package com.tj.cn.baseframework.bus.upload;

public class Protocol {
    //协议类型
    public 	int ProtocolType;
    //协议内容
    public byte [] ProtocolContent;
    public Protocol(int pt, byte[] pc){
        ProtocolType=pt;
        ProtocolContent=pc;
    }
}
