/*
 * Defines the one-byte command codes of a device frame protocol and builds outgoing frames from
 * them. Both constructors pass BaseFrame a fixed head pair, two sequence bytes, the shared PORT
 * byte, the command code, an optional body and a fixed tail pair, in that order. The port comes
 * from one mutable static field that all frames share.
 */
package com.syvivan.police.parsinglibrary.ar2407.frame;

import com.syvivan.police.parsinglibrary.base.frame.BaseFrame;
import com.syvivan.police.parsinglibrary.util.Constant;

public class AR2407Frame extends BaseFrame {
    //进入MCU程序
    public final static byte COMMUNICATIONTYPE_01 = 0X01;
    public final static byte COMMUNICATIONTYPE_02 = 0X02;
    public final static byte COMMUNICATIONTYPE_03 = 0X03;
    public final static byte COMMUNICATIONTYPE_04 = 0X04;
    //设置蓝牙名称
    public final static byte COMMUNICATIONTYPE_05 = 0X05;
    //设置蓝牙4.0协议类型
    public final static byte COMMUNICATIONTYPE_06 = 0X06;
    //读基本信息
    public final static byte COMMUNICATIONTYPE_07 = 0X07;
    public final static byte COMMUNICATIONTYPE_08 = 0X08;
    //盘点维护
    public final static byte COMMUNICATIONTYPE_09 = 0X09;
    //3.1盘点下载
    public final static byte COMMUNICATIONTYPE_0A = 0X0A;
    //3.1盘点下载结束
    public final static byte COMMUNICATIONTYPE_0B = 0X0B;
    //获取本地设备检查列表id
    public final static byte COMMUNICATIONTYPE_0C = 0X0C;
    //获取本地设备检查列表失败返回
    public final static byte COMMUNICATIONTYPE_0D = 0X0D;
    //比对结果上传
    public final static byte COMMUNICATIONTYPE_0E = 0X0E;
    //数据压力测试
    public final static byte COMMUNICATIONTYPE_D0 = (byte) 0xd0;
    /**
     * Codes above 0x7F need the (byte) cast because they exceed Java's signed byte range, so 0xd0
     * is stored as -48 and 0xd1 as -47. Switches that compare against these constants must
     * therefore see the raw byte and not an unsigned int.
     */
    public final static byte COMMUNICATIONTYPE_D1 = (byte) 0xd1;
    public final static byte COMMUNICATIONTYPE_D2 = (byte) 0xd2;
    //远程控制
    public final static byte COMMUNICATIONTYPE_0F = 0X0F;

    public final static byte COMMUNICATIONTYPE_A0 = (byte) 0xa0;
    public final static byte COMMUNICATIONTYPE_A1 = (byte) 0xa1;

    //应答升级MCU
    public final static byte COMMUNICATIONTYPE_F9 = (byte) 0xF9;
    // 发送升级包
    public final static byte COMMUNICATIONTYPE_FA = (byte) 0xFA;
    //升级MCU新增
    public final static byte COMMUNICATIONTYPE_F0 = (byte) 0xF0;
    public final static byte COMMUNICATIONTYPE_F1 = (byte) 0xF1;//升级MCU
    public final static byte COMMUNICATIONTYPE_F2 = (byte) 0xF2;
    public final static byte COMMUNICATIONTYPE_F3 = (byte) 0xF3;
    public final static byte COMMUNICATIONTYPE_F4 = (byte) 0xF4;
    public final static byte COMMUNICATIONTYPE_F5 = (byte) 0xF5;
    public final static byte COMMUNICATIONTYPE_F6 = (byte) 0xF6;//MCU升级包请求开始，升级MCU需要发送此包 通知WEB平台
    public final static byte COMMUNICATIONTYPE_F7 = (byte) 0xF7;//发送文件
    public final static byte COMMUNICATIONTYPE_F8 = (byte) 0xF8;

    /**
     * 0x91 to 0x94 go to the cloud platform, not to the device.
     */
    public final static byte COMMUNICATIONTYPE_Login = (byte) 0x91;//portal法医APP登录
    public final static byte COMMUNICATIONTYPE_getControlInfoList = (byte) 0x92;//请求获取布控列表
    public final static byte COMMUNICATIONTYPE_queryDetailByEPC = (byte) 0x93;//请求布控信息
    public final static byte COMMUNICATIONTYPE_queryImageByEPC = (byte) 0x94;//请求读取二维码信息

    /**
     * This field is static and not final, so assigning it changes the port byte of every frame
     * built afterwards, in every instance.
     */
    public static byte PORT = (byte) 0x0F;

    /**
     * Only SEQ[0] and SEQ[1] are read. An array shorter than two throws
     * ArrayIndexOutOfBoundsException while the super arguments are evaluated, and any extra bytes
     * are ignored.
     */
    public AR2407Frame(byte[] SEQ, byte COMMUNICATIONTYPE, byte[] BODY) {
        super(Constant.HEAD_1
                , Constant.HEAD_2
                , SEQ[0]
                , SEQ[1]
                , PORT
                , COMMUNICATIONTYPE
                , BODY
                , Constant.TAIL_1
                , Constant.TAIL_2);
    }

    /**
     * Builds the same layout as the constructor above but calls the BaseFrame overload that takes
     * no body argument.
     */
    public AR2407Frame(byte[] SEQ, byte COMMUNICATIONTYPE) {
        super(Constant.HEAD_1
                , Constant.HEAD_2
                , SEQ[0]
                , SEQ[1]
                , PORT
                , COMMUNICATIONTYPE
                , Constant.TAIL_1
                , Constant.TAIL_2);
    }

}
