/*
 * Holds process-wide protocol bytes, connection and timing state, blocking queues, a shared thread
 * pool, error codes and server API paths, all as static fields that other classes read and write
 * directly. TaskTime's timer thread updates keepTime and poolCount once per second and reads
 * isRigistered, while CallBackListener writes EPC.
 */
package com.syvivan.police.parsinglibrary.util;

import com.syvivan.police.GoodsListInfo;
import com.syvivan.police.InspectionListInfo;
import com.syvivan.police.OwnerListInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class Constant {
    /**
     * HEAD_1 and TAIL_1 have the same byte values as SPECIAL_5A and SPECIAL_6A.
     */
    public final static byte HEAD_1 = 0x5a;
    public final static byte HEAD_2 = 0x55;
    public final static byte TAIL_1 = 0x6a;
    public final static byte TAIL_2 = 0x69;
    //4个头尾部不需要转义的字节
    public final static int headAtailNumber = 4;
    public final static byte SPECIAL_A5 = (byte) 0xa5;
    public final static byte SPECIAL_95 = (byte) 0x95;
    public final static byte SPECIAL_5A = (byte) 0x5a;
    public final static byte SPECIAL_6A = (byte) 0x6a;
    public final static byte SPECIAL_99 = (byte) 0x99;
    public final static byte SPECIAL_66 = (byte) 0x66;

    /**
     * TaskTime increments this once per tick; once it exceeds 60, the keep-alive listeners are
     * told the heartbeat is lost.
     */
    public static int keepTime = 0;
    public static int Seq = 0;
    public static boolean isConnected = false;
    public static boolean isRigistered = false;
    public static boolean isFirmwareUpdateing = false;
    public static int testNumber = 0;

    public static InspectionListInfo localInspectionListInfo;//这是本地记录数据
    public static InspectionListInfo remoteInspectionListInfo;//这是服务器返回的数据
    public static Object objectRemoteInspection;//这是手环数据
    public static String EPC;//控件传递的EPC
    public static GoodsListInfo goodsListInfo = null;
    public static OwnerListInfo ownerListInfo = null;

    /**
     * Counts TaskTime ticks toward POOLCOUNTMAX and is reset to 0 after each control-list poll.
     */
    public static int poolCount = 0;//轮巡任务执行

    //boot队列
    public static BlockingQueue<String> enterBootingQueue = new LinkedBlockingQueue<>();
    public static BlockingQueue<String> bootRegisterQueue = new LinkedBlockingQueue<>();
    public static BlockingQueue<String> mcuUpdatingQueue = new LinkedBlockingQueue<>();
    public static BlockingQueue<String> downingQueue = new LinkedBlockingQueue<>();

    public static BlockingQueue<String> downEndQueue = new LinkedBlockingQueue<>();

    //注册特征库队列 读，注，查，删
    public static BlockingQueue<String> featureLibraryHingQueue = new LinkedBlockingQueue<>();
    public static BlockingQueue<String> featureLibraryLingQueue = new LinkedBlockingQueue<>();

    public final static int POOLCOUNTMAX = 900;//15分钟
    public final static int UPDATETIMEMAX = 900;//15分钟
    public static long TIMEOUT = 20;
    public static String INSTAILL = "1-1";//手环固件安装
    public static String AR660UPDATE = "2-1";//AR6600 T217MCU固件升级
    public static String AR2407UPDATE = "2-3";//AR2407 MCU/RF/蓝牙固件升级
    public static String _9331UPDATE = "2-2";//9331固件升级

    /**
     * Three worker threads are shared by all users, and further tasks wait in the pool's queue.
     * The default factory makes non-daemon threads, so the JVM stays up while they live unless the
     * pool is shut down.
     */
    public static ExecutorService fixedThreadPool = Executors.newFixedThreadPool(3);

    //错误码
    public static String NoException = "0";
    public static String FileNotExsit = "1";
    public static String WireFileTooBig = "2";
    public static String NoResp = "3";// "进入boot 6S内没有回复 "
    public static String Timeout = "4";// "升级超时"
    public static String Failed = "5";// "失败"
    /**
     * Keys 0 to 5 match the string codes above, so a code string must be parsed to an Integer
     * before lookup; an unknown key returns null.
     */
    public static Map<Integer, String> errorResp = new HashMap<Integer, String>() {
        {
            put(0, "无异常");
            put(1, "文件不存在");
            put(2, "固件大小超出128kb");
            put(3, "进入boot 6S内没有回复 ");
            put(4, "升级超时");
            put(5, "失败");
        }
    };
    public static String MCUVersionSend;//用于发送的版本号


    //临时
    public static String password;
    public static String account;

    /**
     * These paths start with a slash and carry no host, so they are meant to be appended to a base
     * URL.
     */
    public final static String LoginAPI = "/api/User/Login";
    public static final String ControlListAPI = "/api/VehicleDispatch/QueryList";
    public static final String VehicleInfoAPI = "/api/Search/QueryDetailByEPC";
    public static final String VehicleImageAPI = "/api/Search/QueryImageByEPC";

}
