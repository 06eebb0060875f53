/*
 * Ties the AR2407 device to the shared server-request base by handing the context, preferences
 * helper and Volley request straight to the base constructor, adding nothing of its own.
 */
package com.syvivan.police.parsinglibrary.ar2407.business;

import android.content.Context;

import com.syvivan.police.SharedPreferencesUtil;
import com.syvivan.police.VolleyRequest;
import com.syvivan.police.parsinglibrary.base.business.BaseHttpReqBusiness;

/**
 * AR2407请求服务器数据
 */
public class AR2407HttpReqBusiness extends BaseHttpReqBusiness {

    public AR2407HttpReqBusiness(Context context, SharedPreferencesUtil spUtil,
                                 VolleyRequest volleyRequest) {
        super(context, spUtil, volleyRequest);
    }

}
