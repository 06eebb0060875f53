/*
 * Runs a once-per-second daemon timer. While Constant.isRigistered is true, it periodically
 * triggers a control-list HTTP request and counts seconds since the last heartbeat, reporting loss
 * through the keep-alive listeners held by CallBackListener. keepTime() must be called to start it
 * and can be called again to restart it.
 */
package com.syvivan.police.parsinglibrary.util;

import com.syvivan.police.parsinglibrary.base.business.BaseHttpReqBusiness;

import java.util.Timer;
import java.util.TimerTask;

public class TaskTime {
    private Timer keepTimer;
    private TimerTask keepTask;
    private BaseHttpReqBusiness _httpReqBusiness;
    private CallBackListener callBackListener;

    public TaskTime(BaseHttpReqBusiness _httpReqBusiness, CallBackListener callBackListener) {
        this._httpReqBusiness = _httpReqBusiness;
        this.callBackListener = callBackListener;
    }

    public void keepTime() {
        // A TimerTask cannot be scheduled twice and a cancelled Timer accepts no new tasks, so
        // both are discarded and rebuilt. If only one was non-null, the resulting
        // NullPointerException is caught and both are cleared.
        if (keepTimer != null || keepTask != null) {
            try {
                keepTimer.cancel();
                keepTask.cancel();
                keepTimer = null;
                keepTask = null;
            } catch (Exception e) {
                keepTimer = null;
                keepTask = null;
            }
        }
        if (keepTimer == null) {
            keepTimer = new Timer(true);
        }
        if (keepTask == null) {
            keepTask = new TimeTasker(callBackListener);
        }

        keepTimer.schedule(keepTask, 0, 1000);
    }

    private class TimeTasker extends TimerTask {
        private CallBackListener callBackListener;

        public TimeTasker(CallBackListener callBackListener) {
            this.callBackListener = callBackListener;
        }

        @Override
        public void run() {
            if (Constant.isRigistered) {
                // runs once per second; poll the control list every POOLCOUNTMAX ticks
                if (Constant.poolCount++ >= Constant.POOLCOUNTMAX) {
                    _httpReqBusiness.getControlInfoList_REQ(Constant.poolCount, callBackListener.getGetControlInfoListListener());
                    Constant.poolCount = 0;
                }

                // no heartbeat for more than 60 ticks means the device is lost
                Constant.keepTime++;
                // keepTime is not reset here, so once it is past 60 the listeners are notified and
                // setRegisterFlagStop is called on every tick until keepTime is lowered elsewhere
                // or isRigistered becomes false.
                if (Constant.keepTime > 60) {
                    if (callBackListener.getKeepLiveListener() != null) {
                        callBackListener.getKeepLiveListener().isKeepLive(false, "失去设备心跳");
                    }
                    if (callBackListener.getKeepLiveforDCFListener() != null) {
                        callBackListener.getKeepLiveforDCFListener().isKeepLive(false, "失去设备心跳");
                    }
                    Utils.setRegisterFlagStop();
                }

            }
        }
    }
}
