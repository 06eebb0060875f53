package com.syvivan.police.parsinglibrary.base.business;

import android.content.Context;
import android.util.Log;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.syvivan.police.GoodsListInfo;
import com.syvivan.police.InspectionListInfo;
import com.syvivan.police.LogUtil;
import com.syvivan.police.OwnerListInfo;
import com.syvivan.police.R;
import com.syvivan.police.SdcardOpera;
import com.syvivan.police.SharedPreferencesUtil;
import com.syvivan.police.VolleyRequest;
import com.syvivan.police.callback.GetControlInfoListListener;
import com.syvivan.police.callback.LoginListener;
import com.syvivan.police.callback.LoginforMainListerner;
import com.syvivan.police.callback.QueryDetailListener;
import com.syvivan.police.parsinglibrary.util.Constant;
import com.syvivan.police.parsinglibrary.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each public method builds and queues one request; its private handler runs from the Volley
 * callback and turns the JSON reply into listener calls and stored state.
 */
public class BaseHttpReqBusiness {

    /**
     * Used only to look up string resources for listener messages and log lines.
     */
    private Context context;
    /**
     * Every request built here is handed to this queue through Add; replies come back through the
     * listeners attached to each request.
     */
    private VolleyRequest volleyRequest;
    /**
     * Supplies the server IP for every URL and stores the login state and the online flag.
     */
    private SharedPreferencesUtil spUtil;

    public SharedPreferencesUtil getSpUtil() {
        return spUtil;
    }

    /**
     * All three arguments are used later without null checks: spUtil on every request,
     * volleyRequest to queue it, and context in the error paths.
     */
    public BaseHttpReqBusiness(Context context, SharedPreferencesUtil spUtil, VolleyRequest volleyRequest) {
        this.context = context;
        this.spUtil = spUtil;
        this.volleyRequest = volleyRequest;
    }

    /**
     * 登录
     */
    public void Login_REQ(final String account, String pwd, final LoginListener loginListener, final LoginforMainListerner loginforMainListerner) {

        // The request body is an envelope with fixed Key and UserID values, and the credentials
        // nested under Data.
        JSONObject jsonObject = new JSONObject();
        JSONObject Data = new JSONObject();
        try {
            Data.put("account", account);
            Data.put("password", pwd);
            Data.put("clientID", null);
            Data.put("state", 1);


            jsonObject.put("Key", 1);
            jsonObject.put("UserID", 2);
            jsonObject.put("Data", Data);
        } catch (JSONException e) {
            // If the body cannot be built, no request is sent and both listeners get the
            // generate_json_error text.
            e.printStackTrace();
            if (loginListener != null)
                loginListener.loginResult(false, context.getResources().getString(R.string.generate_json_error));
            if (loginforMainListerner != null)
                loginforMainListerner.loginResult(false, context.getResources().getString(R.string.generate_json_error));
            return;
        }

        Log.i("boot", "http://" + spUtil.getString(SharedPreferencesUtil.Key.IP.name(), ""
        ) + Constant.LoginAPI);
        JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "http://" + spUtil.getString(SharedPreferencesUtil.Key.IP.name(), ""
        ) + Constant.LoginAPI, jsonObject
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("boot", "Logined Result:" + response);

                Login_REP(response, loginforMainListerner, loginListener);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are matched by exact class, so any other VolleyError type, subclasses
                // included, falls to the last branch and reports error.toString().
                if (error.getClass().equals(NoConnectionError.class)) {
                    LogUtil.d("test internet", context.getResources()
                            .getString(R.string.no_connection_error));
                    if (loginListener != null) {
                        loginListener.loginResult(false, context.getResources().getString(R.string.no_connection_error));
                    }
                    if (loginforMainListerner != null) {
                        loginforMainListerner.loginResult(false, context.getResources().getString(R.string.no_connection_error));
                    }
                } else if (error.getClass().equals(TimeoutError.class)) {
                    LogUtil.d("test internet",
                            context.getResources().getString(R.string.timeout_error));
                    if (loginListener != null) {
                        loginListener.loginResult(false, context.getResources().getString(R.string.timeout_error));
                    }
                    if (loginforMainListerner != null) {
                        loginforMainListerner.loginResult(false, context.getResources().getString(R.string.timeout_error));
                    }
                } else if (error.getClass().equals(ServerError.class)) {
                    LogUtil.d("test internet", context.getResources()
                            .getString(R.string.server_error));
                    if (loginListener != null) {
                        loginListener.loginResult(false, context.getResources().getString(R.string.server_error));
                    }
                    if (loginforMainListerner != null) {
                        loginforMainListerner.loginResult(false, context.getResources().getString(R.string.server_error));
                    }
                } else {
                    if (loginListener != null) {
                        loginListener.loginResult(false, error.toString());
                    }
                    if (loginforMainListerner != null) {
                        loginforMainListerner.loginResult(false, error.toString());
                    }
                }
                // Every transport failure leaves the session marked offline, whichever branch ran
                // above.
                spUtil.applyValue(new SharedPreferencesUtil.Record(SharedPreferencesUtil.Key.IsOnline.name(), false));
            }
        });
        Log.i("boot", "Login Result:" + mJsonObjectRequest);
        volleyRequest.Add(mJsonObjectRequest);
    }

    private void Login_REP(JSONObject response, LoginforMainListerner loginforMainListerner, LoginListener loginListener) {
        try {
            // Result is compared through toString, so a numeric 200 and the string "200" both
            // match. A non-200 result takes the Description branch, and a 200 with an empty Data
            // object takes the unknown_error branch. A missing key throws JSONException, which is
            // handled below.
            if (response.get("Result").toString().equals("200") && (response.getJSONObject("Data").length() != 0)) {//成功返回
                String Account = response.getJSONObject("Data").getString("Account");
                String UserName = response.getJSONObject("Data").getString("UserName");
                // On a JSON null, getString returns the text "null", so these checks keep the
                // defaults. For example, a null MobilePhone is stored as "-1" and a null UserType
                // as -1.
                String MobilePhone = "-1";
                if (!response.getJSONObject("Data").getString("MobilePhone").equals("null")) {
                    MobilePhone = response.getJSONObject("Data").getString("MobilePhone");
                }
                int UserType = -1;
                if (!response.getJSONObject("Data").getString("UserType").equals("null")) {
                    UserType = response.getJSONObject("Data").getInt("UserType");
                }
                // Both listeners are called before the records below are applied, so anything they
                // read from spUtil during the callback comes from before this login.
                if (loginListener != null)
                    loginListener.loginResult(true, "");
                if (loginforMainListerner != null)
                    loginforMainListerner.loginResult(true, "");

                //保存账号，密码
                ArrayList<SharedPreferencesUtil.Record> records = new ArrayList<>();
                records.add(new SharedPreferencesUtil.Record(SharedPreferencesUtil.Key.IsOnline.name(), true));
                records.add(new SharedPreferencesUtil.Record(SharedPreferencesUtil.Key.Account.name(), Account));
                // The stored password is taken from Constant.password, not from the pwd argument
                // of Login_REQ.
                records.add(new SharedPreferencesUtil.Record(SharedPreferencesUtil.Key.Password.name(), Constant.password));
                records.add(new SharedPreferencesUtil.Record(SharedPreferencesUtil.Key.UserName.name(), UserName));
                records.add(new SharedPreferencesUtil.Record(SharedPreferencesUtil.Key.MobilePhone.name(), MobilePhone));
                records.add(new SharedPreferencesUtil.Record(SharedPreferencesUtil.Key.UserType.name(), UserType));
                // All six records are applied in one call: online flag, account, password, name,
                // phone and user type.
                spUtil.applyValue(records);

            } else if (!response.get("Result").toString().equals("200")) {
                String Description = response.get("Description").toString();
                if (loginListener != null)
                    loginListener.loginResult(false, Description);
                if (loginforMainListerner != null)
                    loginforMainListerner.loginResult(false, Description);
                // A rejected login reports the server's Description text and marks the session
                // offline.
                spUtil.applyValue(new SharedPreferencesUtil.Record(SharedPreferencesUtil.Key.IsOnline.name(), false));

            } else {
                if (loginListener != null)
                    loginListener.loginResult(false, context.getResources().getString(R.string.unknown_error));
                if (loginforMainListerner != null)
                    loginforMainListerner.loginResult(false, context.getResources().getString(R.string.unknown_error));
                // A 200 result with an empty Data object also ends offline, but with the
                // unknown_error text.
                spUtil.applyValue(new SharedPreferencesUtil.Record(SharedPreferencesUtil.Key.IsOnline.name(), false));

            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (loginListener != null)
                loginListener.loginResult(false, context.getResources().getString(R.string.analyze_json_error));
            if (loginforMainListerner != null)
                loginforMainListerner.loginResult(false, context.getResources().getString(R.string.analyze_json_error));
            // A reply that cannot be parsed clears the online flag just like a rejected login.
            spUtil.applyValue(new SharedPreferencesUtil.Record(SharedPreferencesUtil.Key.IsOnline.name(), false));
        }
    }

    /**
     * count plays no part in the request; it is only passed to the handler to pick the success
     * message.
     */
    public void getControlInfoList_REQ(final int count, final GetControlInfoListListener getControlInfoListListener) {
        JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "http://" + spUtil.getString(SharedPreferencesUtil.Key.IP.name(), ""
        ) + Constant.ControlListAPI
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                getControlInfoList_REP(response, count, getControlInfoListListener);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.getClass().equals(NoConnectionError.class)) {
                    LogUtil.d("test internet", context.getResources()
                            .getString(R.string.no_connection_error));
                    if (getControlInfoListListener != null)
                        getControlInfoListListener.getControlInfoList(false, context.getResources().getString(R.string.no_connection_error));
                } else if (error.getClass().equals(TimeoutError.class)) {
                    LogUtil.d("test internet",
                            context.getResources().getString(R.string.timeout_error));
                    if (getControlInfoListListener != null)
                        getControlInfoListListener.getControlInfoList(false, context.getResources().getString(R.string.timeout_error));
                } else if (error.getClass().equals(ServerError.class)) {
                    LogUtil.d("test internet", context.getResources()
                            .getString(R.string.server_error));
                    if (getControlInfoListListener != null)
                        getControlInfoListListener.getControlInfoList(false, context.getResources().getString(R.string.server_error));
                } else {
                    if (getControlInfoListListener != null)
                        getControlInfoListListener.getControlInfoList(false, error.toString());
                }
            }
        });
        volleyRequest.Add(mJsonObjectRequest);
    }

    /**
     * 获取布控列表回应
     *
     * @param response
     */
    private void getControlInfoList_REP(JSONObject response, int count, GetControlInfoListListener getControlInfoListListener) {
        try {
            Gson gson = new Gson();
            Log.i("boot", "==========>获取布控列表响应:" + response);
            // Same success rule as login, except Data must be a non-empty array.
            if (response.get("Result").toString().equals("200") && (response.getJSONArray("Data").length() != 0)) {//成功返回
                //获取Data的json数组
                JSONArray DataJson = response.getJSONArray("Data");
                List<InspectionListInfo.InspectionInfo> inspectionInfoList = new ArrayList<>();
                //解析data数组里的数据
                for (int i = 0; i < DataJson.length(); i++) {
                    JSONObject jsonDetailObj = DataJson.getJSONObject(i);

                    // Each entry needs string VehicleCode and EPC fields and gets the fixed label
                    // "联网". A missing field throws before the file write or the static update, so
                    // neither storage changes.
                    inspectionInfoList.add(new InspectionListInfo.InspectionInfo("联网", jsonDetailObj.getString("VehicleCode"), jsonDetailObj.getString("EPC")));
                }
                InspectionListInfo remoteInspectionListInfo = new InspectionListInfo();
                remoteInspectionListInfo.setInspectionInfoList(inspectionInfoList);
                // The list is written to the SD card as Gson JSON first, then published in memory.
                SdcardOpera.remoteInspectionSetFileWrite(gson.toJson(remoteInspectionListInfo));

                // Writes to Constant.remoteInspectionListInfo are made under this lock object.
                synchronized (Constant.objectRemoteInspection) {
                    Constant.remoteInspectionListInfo = remoteInspectionListInfo;
                }
                // With count at or above Constant.POOLCOUNTMAX the success message is empty; below
                // it the message is the updated-completed text. For example, a count of 0 with a
                // POOLCOUNTMAX of 3 gets that text.
                if (getControlInfoListListener != null && count >= Constant.POOLCOUNTMAX) {
                    getControlInfoListListener.getControlInfoList(true, "");
                } else if (getControlInfoListListener != null && count < Constant.POOLCOUNTMAX) {
                    getControlInfoListListener.getControlInfoList(true, context.getResources().getString(R.string.inspect_alarm_updated_completed));
                }
            } else if (response.get("Result").toString().equals("200") && (response.getJSONArray("Data").length() == 0)) {
                // An empty list is written to the file, but the in-memory field is set to null, so
                // readers of Constant see null rather than an empty list.
                InspectionListInfo remoteInspectionListInfo = new InspectionListInfo();
                remoteInspectionListInfo.setInspectionInfoList(new ArrayList<InspectionListInfo.InspectionInfo>());
                SdcardOpera.remoteInspectionSetFileWrite(gson.toJson(remoteInspectionListInfo));

                synchronized (Constant.objectRemoteInspection) {
                    Constant.remoteInspectionListInfo = null;
                }
                if (getControlInfoListListener != null) {
                    getControlInfoListListener.getControlInfoList(true, context.getResources().getString(R.string.inspect_alarm_updated_no_data));
                }
            } else {
                // Unlike login, a non-200 result here reports unknown_error and does not read
                // Description.
                if (getControlInfoListListener != null) {
                    getControlInfoListListener.getControlInfoList(false, context.getResources().getString(R.string.unknown_error));
                }
            }
        } catch (JSONException e) {
            if (getControlInfoListListener != null) {
                getControlInfoListListener.getControlInfoList(false, context.getResources().getString(R.string.analyze_json_error));
            }
            e.printStackTrace();
        }

    }

    /**
     * 根据EPC查询信息
     *
     * @param epc
     */
    public void queryDetailByEPC_REQ(final String epc, final QueryDetailListener queryDetailListener) {
        // Clears the previous query's details, so Constant holds nothing until this query's reply
        // fills them.
        Constant.goodsListInfo = null;
        Constant.ownerListInfo = null;
        // The trimmed epc goes into the URL, but the untrimmed epc is passed on and later used in
        // the cache file names.
        String url = "http://" + spUtil.getString(SharedPreferencesUtil.Key.IP.name(), ""
        ) + Constant.VehicleInfoAPI + "?epc=" + epc.trim();

        JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                queryDetailByEPC_REP(response, epc, queryDetailListener);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.getClass().equals(NoConnectionError.class)) {
                    LogUtil.d("test internet", context.getResources()
                            .getString(R.string.no_connection_error));
                    if (queryDetailListener != null)
                        queryDetailListener.queryDetail(false, null, null, context.getResources().getString(R.string.no_connection_error));
                } else if (error.getClass().equals(TimeoutError.class)) {
                    LogUtil.d("test internet",
                            context.getResources().getString(R.string.timeout_error));
                    if (queryDetailListener != null)
                        queryDetailListener.queryDetail(false, null, null, context.getResources().getString(R.string.timeout_error));
                } else if (error.getClass().equals(ServerError.class)) {
                    LogUtil.d("test internet", context.getResources()
                            .getString(R.string.server_error));
                    if (queryDetailListener != null)
                        queryDetailListener.queryDetail(false, null, null, context.getResources().getString(R.string.server_error));
                } else {
                    if (queryDetailListener != null)
                        queryDetailListener.queryDetail(false, null, null, error.toString());
                }
            }
        });
        volleyRequest.Add(mJsonObjectRequest);
    }

    /**
     * 根据EPC查询信息回应
     *
     * @param response
     */
    private void queryDetailByEPC_REP(JSONObject response, String EPC, QueryDetailListener queryDetailListener) {
        try {
            // Success requires Result "200" and a non-empty Data object, as in the other handlers.
            if (response.get("Result").toString().equals("200") && (response.getJSONObject("Data").length() != 0)) {//成功返回
                //获取DataJSON的json数据
                JSONObject DataJSON = response.getJSONObject("Data");
                // Builds both info objects from the text fields; their image fields are filled in
                // by the image step.
                Constant.goodsListInfo = new GoodsListInfo(DataJSON.getString("Code"), DataJSON.getString("Color"), DataJSON.getString("Brand"), DataJSON.getString("Models"), "");
                Constant.ownerListInfo = new OwnerListInfo(DataJSON.getString("OwnerID"), DataJSON.getString("OwnerName"), DataJSON.getString("OwnerPhone"), DataJSON.getString("OwnerAddress"), "", "");

                // On success the listener is not called here; queryImageByEPC_REQ or its handler
                // calls it once the images are resolved.
                queryImageByEPC_REQ(EPC, queryDetailListener);
            } else if (!response.get("Result").toString().equals("200")) {
                // A non-200 reply passes the server's Description to the listener, with null info
                // objects.
                String Description = response.get("Description").toString();
                if (queryDetailListener != null)
                    queryDetailListener.queryDetail(false, null, null, Description);
            } else {
                if (queryDetailListener != null)
                    queryDetailListener.queryDetail(false, null, null, context.getResources().getString(R.string.unknown_error));

            }
        } catch (JSONException e) {
            if (queryDetailListener != null)
                queryDetailListener.queryDetail(false, null, null, context.getResources().getString(R.string.analyze_json_error));
            e.printStackTrace();
        }


    }

    /**
     * 根据EPC查询图片信息
     *
     * @param EPC
     */
    private void queryImageByEPC_REQ(final String EPC, final QueryDetailListener queryDetailListener) {
        // The info objects of this query: a later query clears Constant's before this one ends.
        final GoodsListInfo goodsListInfo = Constant.goodsListInfo;
        final OwnerListInfo ownerListInfo = Constant.ownerListInfo;

        String url = "http://" + spUtil.getString(SharedPreferencesUtil.Key.IP.name(), ""
        ) + Constant.VehicleImageAPI + "?epc=" + EPC;

        // These three names, made from the EPC plus a suffix, are the same ones
        // queryImageByEPC_REP records after writing images.
        File ImagesPhoto = new File(SdcardOpera.AR_IMAGES, EPC + "ImagesPhoto.jpg");
        File ImagesValidity = new File(SdcardOpera.AR_IMAGES, EPC + "ImagesValidity.jpg");
        File Images = new File(SdcardOpera.AR_IMAGES, EPC + "Images.jpg");

        // The image request goes out only when none of the three files exists. If even one exists,
        // there is no network call and only the files present are used.
        if (!ImagesPhoto.exists() && !ImagesValidity.exists() && !Images.exists()) {
            JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url
                    , new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    queryImageByEPC_REP(response, EPC, goodsListInfo, ownerListInfo, queryDetailListener);

                }
            }, new Response.ErrorListener() {
                // An image failure still reports success, with the details from the first step and
                // no image paths. Errors other than no-connection and timeout are not logged.
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error.getClass().equals(NoConnectionError.class)) {
                        LogUtil.d("test internet", context.getResources()
                                .getString(R.string.no_connection_error));
                    } else if (error.getClass().equals(TimeoutError.class)) {
                        LogUtil.d("test internet",
                                context.getResources().getString(R.string.timeout_error));
                    }
                    if (queryDetailListener != null) {
                        queryDetailListener.queryDetail(true, goodsListInfo, ownerListInfo, "");
                    }
                }
            });
            volleyRequest.Add(mJsonObjectRequest);
        } else {
            // For example, if only EPC + "Images.jpg" exists, the goods image is set to that local
            // path and the owner image fields keep whatever the constructors gave them.
            if (ImagesPhoto.exists()) {
                ownerListInfo.setIDImagesPhoto(SdcardOpera.AR_IMAGES + "/" + EPC + "ImagesPhoto.jpg");
            }
            if (ImagesValidity.exists()) {
                ownerListInfo.setIDImagesValidity(SdcardOpera.AR_IMAGES + "/" + EPC + "ImagesValidity.jpg");
            }
            if (Images.exists()) {
                goodsListInfo.setImages(SdcardOpera.AR_IMAGES + "/" + EPC + "Images.jpg");
            }
            if (queryDetailListener != null) {
                queryDetailListener.queryDetail(true, goodsListInfo, ownerListInfo, "");
            }
        }
    }

    /**
     * 根据EPC查询图片信息回应
     *
     * @param response
     */
    private void queryImageByEPC_REP(JSONObject response, String EPC, GoodsListInfo goodsListInfo, OwnerListInfo ownerListInfo, QueryDetailListener queryDetailListener) {
        try {
            if (response.get("Result").toString().equals("200") && (response.getJSONObject("Data").length() != 0)) {//成功返回
                //获取Data的json数据
                JSONObject DataJSON = response.getJSONObject("Data");
                // For each image, a non-null, non-empty URL field wins. Otherwise the inline field
                // is given to Utils.GenerateImage, and the local path is recorded only when it
                // returns true, or "" when it fails. isNull is checked first so that a JSON null
                // is not read as the text "null".
                if (!DataJSON.isNull("IDImagesPhotoUrl") && !DataJSON.getString("IDImagesPhotoUrl").equals("")) {
                    ownerListInfo.setIDImagesPhoto(DataJSON.getString("IDImagesPhotoUrl"));
                } else if (!DataJSON.isNull("IDImagesPhoto") && !DataJSON.getString("IDImagesPhoto").equals("")) {
                    if (Utils.GenerateImage(DataJSON.getString("IDImagesPhoto"), EPC + "ImagesPhoto.jpg"))
                        ownerListInfo.setIDImagesPhoto(SdcardOpera.AR_IMAGES + "/" + EPC + "ImagesPhoto.jpg");
                    else
                        ownerListInfo.setIDImagesPhoto("");
                } else {
                    ownerListInfo.setIDImagesPhoto("");

                }
                // Same URL-first, then inline, then empty order for the validity image.
                if (!DataJSON.isNull("IDImagesValidityUrl") && !DataJSON.getString("IDImagesValidityUrl").equals("")) {
                    ownerListInfo.setIDImagesValidity(DataJSON.getString("IDImagesValidityUrl"));
                } else if (!DataJSON.isNull("IDImagesValidity") && !DataJSON.getString("IDImagesValidity").equals("")) {
                    if (Utils.GenerateImage(DataJSON.getString("IDImagesValidity"), EPC + "ImagesValidity.jpg"))
                        ownerListInfo.setIDImagesValidity(SdcardOpera.AR_IMAGES + "/" + EPC + "ImagesValidity.jpg");
                    else
                        ownerListInfo.setIDImagesValidity("");
                } else {
                    ownerListInfo.setIDImagesValidity("");
                }
                // Same order for the goods image, using ImagesUrl and then Images.
                if (!DataJSON.isNull("ImagesUrl") && !DataJSON.getString("ImagesUrl").equals("")) {
                    goodsListInfo.setImages(DataJSON.getString("ImagesUrl"));
                } else if (!DataJSON.isNull("Images") && !DataJSON.getString("Images").equals("")) {
                    if (Utils.GenerateImage(DataJSON.getString("Images"), EPC + "Images.jpg"))
                        goodsListInfo.setImages(SdcardOpera.AR_IMAGES + "/" + EPC + "Images.jpg");
                    else
                        goodsListInfo.setImages("");
                } else {
                    goodsListInfo.setImages("");
                }


            } else {
                // A non-200 result or an empty Data object clears all three image fields.
                ownerListInfo.setIDImagesPhoto("");
                ownerListInfo.setIDImagesValidity("");
                goodsListInfo.setImages("");
            }
        } catch (JSONException e) {
            // A parse error clears all three fields, including any set before the exception.
            ownerListInfo.setIDImagesPhoto("");
            ownerListInfo.setIDImagesValidity("");
            goodsListInfo.setImages("");
            e.printStackTrace();
        }
        // The listener is called with true whatever happened above, so the first step's details
        // always reach the caller.
        if (queryDetailListener != null)
            queryDetailListener.queryDetail(true, goodsListInfo, ownerListInfo, "");

    }
}
