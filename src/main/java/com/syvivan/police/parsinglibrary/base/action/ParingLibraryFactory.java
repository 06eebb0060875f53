/*
 * Creates the parsing library that matches a device port byte. AR660Frame.PORT and
 * AR2407Frame.PORT each select their own subclass, built with the factory's context and listener.
 * Any other byte returns null, and each call builds a new instance.
 */
package com.syvivan.police.parsinglibrary.base.action;

import android.content.Context;

import com.syvivan.police.parsinglibrary.ar2407.action.AR2407ParsingLibrary;
import com.syvivan.police.parsinglibrary.ar2407.frame.AR2407Frame;
import com.syvivan.police.parsinglibrary.ar660.action.AR660ParsingLibrary;
import com.syvivan.police.parsinglibrary.ar660.frame.AR660Frame;
import com.syvivan.police.parsinglibrary.util.CallBackListener;

public class ParingLibraryFactory {

    private Context context;
    private CallBackListener callBackListener;


    public ParingLibraryFactory(Context context, CallBackListener callBackListener) {
        this.callBackListener = callBackListener;
        this.context = context;
    }

    public BaseParingLibrary getParingLibrary(byte paringPort) {

        if (paringPort == AR660Frame.PORT) {
            return new AR660ParsingLibrary(context, callBackListener);
        } else if (paringPort == AR2407Frame.PORT) {
            return new AR2407ParsingLibrary(context, callBackListener);
        }
        return null;
    }
}
