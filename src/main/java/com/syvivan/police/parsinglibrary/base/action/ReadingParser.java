/*
 * Holds the output stream, listener, device-request and response objects, and task timer that
 * frame handling needs. ReadingThread passes each frame that passes its checks to Parser, along
 * with the frame's length. Here Parser is empty, so a plain ReadingParser drops every frame. The
 * getters expose the constructor's objects to code that overrides Parser.
 */
package com.syvivan.police.parsinglibrary.base.action;

import com.syvivan.police.parsinglibrary.base.business.BaseIMCURequest;
import com.syvivan.police.parsinglibrary.base.business.BaseIPhoneRequest;
import com.syvivan.police.parsinglibrary.util.CallBackListener;
import com.syvivan.police.parsinglibrary.util.TaskTime;

import java.io.OutputStream;

public class ReadingParser {

    private OutputStream mOutStream;
    private CallBackListener callBackListener;

    private BaseIMCURequest deviceReq;
    private BaseIPhoneRequest senderResp;
    private TaskTime taskTime;



    public ReadingParser(OutputStream outputStream, CallBackListener callBackListener, BaseIMCURequest deviceReq, BaseIPhoneRequest senderResp, TaskTime taskTime) {
        this.mOutStream = outputStream;
        this.callBackListener = callBackListener;
        this.deviceReq = deviceReq;
        this.taskTime = taskTime;
        this.senderResp = senderResp;
    }

    public OutputStream getmOutStream() {
        return mOutStream;
    }

    public CallBackListener getCallBackListener() {
        return callBackListener;
    }

    public BaseIMCURequest getDeviceReq() {
        return deviceReq;
    }

    public BaseIPhoneRequest getSenderResp() {
        return senderResp;
    }

    public TaskTime getTaskTime() {
        return taskTime;
    }

    /**
     * size is the number of valid bytes in buffer, which can be fewer than buffer.length after
     * ReadingThread's translation step.
     */
    public void Parser(byte buffer[], int size) {

    }



}
