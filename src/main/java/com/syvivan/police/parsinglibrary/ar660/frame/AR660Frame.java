/*
 * Defines the AR660 frame used by the request classes and the type bytes that name each command.
 * Both constructors split the first two SEQ bytes into separate arguments and pass them to
 * BaseFrame, with the head and tail constants from Constant and this class's port. One constructor
 * adds a body and the other leaves it out. PORT is static but not final, so assigning it changes
 * the port of every frame built afterwards, while a frame already built keeps the byte it was
 * given. Callers pick a type constant, build a frame, then call getData8Check to get the bytes to
 * write.
 */
package com.syvivan.police.parsinglibrary.ar660.frame;

import com.syvivan.police.parsinglibrary.base.frame.BaseFrame;
import com.syvivan.police.parsinglibrary.util.Constant;

/**
 * AR660 frame: head 0x5a 0x55, a two-byte sequence, port 0x0d, a type byte, an optional body,
 * then the tail 0x6a 0x69. SEQ must hold at least 2 bytes.
 */
public class AR660Frame extends BaseFrame {
    /**
     * Used for commands that carry data, such as channel control, Bluetooth name, firmware
     * upgrade, firmware data, download end and the pressure test count.
     */
    public AR660Frame(byte[] SEQ, byte COMMUNICATIONTYPE, byte[] BODY) {
        super(Constant.HEAD_1, Constant.HEAD_2, SEQ[0], SEQ[1], PORT, COMMUNICATIONTYPE, BODY, Constant.TAIL_1, Constant.TAIL_2);
    }

    /**
     * Used for commands with no data, such as the MCU replies, boot entry and the barcode test.
     */
    public AR660Frame(byte[] SEQ, byte COMMUNICATIONTYPE) {
        super(Constant.HEAD_1, Constant.HEAD_2, SEQ[0], SEQ[1], PORT, COMMUNICATIONTYPE, Constant.TAIL_1, Constant.TAIL_2);

    }

    /*--------------------------------固定参数-----------------------------------*/
    public static byte PORT = 0x0d;

    /*-----------------------------------------------------------------*/

    /*--------------------------------指令类型-----------------------------------*/

    public static final byte COMMUNICATIONTYPE_01 = 0x01;
    //MCU主控模块注册应答
    public static final byte COMMUNICATIONTYPE_02 = 0x02;
    public static final byte COMMUNICATIONTYPE_03 = 0x03;
    //设置蓝牙名称
    public static final byte COMMUNICATIONTYPE_05 = 0x05;
    //保活应答
    public static final byte COMMUNICATIONTYPE_04 = 0x04;
    //控制布控
    public static final byte COMMUNICATIONTYPE_07 = 0x07;

    public static final byte COMMUNICATIONTYPE_06 = 0x06;
    public static final byte COMMUNICATIONTYPE_09 = 0x09;
    public static final byte COMMUNICATIONTYPE_08 = 0x08;


    //进入boot指令
    public static final byte COMMUNICATIONTYPE_F0 = (byte) 0xf0;
    //boot注册回复指令
    public static final byte COMMUNICATIONTYPE_F2 = (byte) 0xf2;
    //InBoot心跳回复指令
    public static final byte COMMUNICATIONTYPE_F4 = (byte) 0xf4;
    //MCU固件升级准备指令
    public static final byte COMMUNICATIONTYPE_F5 = (byte) 0xf5;
    //MCU固件数据下发结束指令
    public static final byte COMMUNICATIONTYPE_F9 = (byte) 0xf9;
    public static final byte COMMUNICATIONTYPE_FA = (byte) 0xfa;
    //蓝牙压力测试指令
    public static final byte COMMUNICATIONTYPE_D0 = (byte) 0xd0;
    //条码测试指令
    public static final byte COMMUNICATIONTYPE_A0 = (byte) 0xa0;
    public static final byte COMMUNICATIONTYPE_F1 = (byte) 0xf1;
    public static final byte COMMUNICATIONTYPE_F3 = (byte)0xf3;
    public static final byte COMMUNICATIONTYPE_F6 = (byte)0xf6;
    /**
     * F7 is the type of each firmware data frame sent by MCUDown_REQ.
     */
    public static final byte COMMUNICATIONTYPE_F7 = (byte)0xf7;
    public static final byte COMMUNICATIONTYPE_F8 = (byte)0xf8;
    public static final byte COMMUNICATIONTYPE_D1 = (byte)0xd1;
    public static final byte COMMUNICATIONTYPE_D2 = (byte)0xd2;
    public static final byte COMMUNICATIONTYPE_A1 = (byte)0xa1;
    public static final byte COMMUNICATIONTYPE_0C = (byte)0x0c;
    public static final byte COMMUNICATIONTYPE_Login = (byte)0x91;
    public static final byte COMMUNICATIONTYPE_getControlInfoList = (byte)0x92;
    public static final byte COMMUNICATIONTYPE_queryDetailByEPC = (byte)0x93;
    public static final byte COMMUNICATIONTYPE_queryImageByEPC = (byte)0x94;

    /*-----------------------------------------------------------------*/
}
