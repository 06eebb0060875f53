/*
 * Keeps one process-wide Volley RequestQueue, created on first use. The Add overloads put a JSON
 * or string request on that queue, which sends it and delivers the response to the request's own
 * listeners.
 */
package com.syvivan.police;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

public class VolleyRequest {
    private RequestQueue mRequestQueue;

    private static volatile VolleyRequest volleyRequest=null;

    /**
     * Volley.newRequestQueue creates the queue and starts its dispatch threads, which is why only
     * one instance is built.
     */
    private VolleyRequest(Context context) {
        mRequestQueue = Volley.newRequestQueue(context);
    }

    /**
     * Only the first call's context is used. Later contexts are ignored.
     */
    public static VolleyRequest getInstance(Context context){
        if(volleyRequest==null){
            synchronized (VolleyRequest.class){
                if(volleyRequest==null)
                    volleyRequest=new VolleyRequest(context);
            }
        }
        return volleyRequest;
    }

    public void Add(JsonObjectRequest jsonObjectRequest){
        mRequestQueue.add(jsonObjectRequest);
    }
    public void Add(StringRequest stringRequest){
        mRequestQueue.add(stringRequest);
    }
}
