/*
 * Ties the AR660 device to the shared HTTP request logic by passing the context, preferences
 * helper and Volley request wrapper unchanged to BaseHttpReqBusiness.
 */
package com.syvivan.police.parsinglibrary.ar660.business;

import android.content.Context;

import com.syvivan.police.SharedPreferencesUtil;
import com.syvivan.police.VolleyRequest;
import com.syvivan.police.parsinglibrary.base.business.BaseHttpReqBusiness;

public class AR660HttpReqBusiness extends BaseHttpReqBusiness {

    public AR660HttpReqBusiness(Context context, SharedPreferencesUtil sharedPreferencesUtil, VolleyRequest volleyRequest) {
        super(context, sharedPreferencesUtil, volleyRequest);
    }
}
