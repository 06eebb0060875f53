/*
 * Extends the DCloud PandoraEntry activity so that the menu key opens the system camera and asks
 * it to save the picture to a fixed file. It also registers a listener that removes itself when
 * the activity result with request code 110 comes back.
 */
package com.syvivan.police;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;

import io.dcloud.PandoraEntry;
import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.feature.internal.sdk.SDK;

import java.io.File;

public class SDK_Runtime extends PandoraEntry {
		/**
		 * 按下菜单键时调用相机拍照
		 */
		@Override
		public boolean onKeyDown( int KeyCode, KeyEvent event ) {
			// The default key handling runs first and its result is returned unchanged, so the
			// menu key keeps its usual behaviour.
			boolean r = super.onKeyDown(KeyCode,event);
			if( KeyCode==KeyEvent.KEYCODE_MENU ){
				final IApp _app = SDK.obtainCurrentApp();
				// Registered before startActivityForResult so that a listener exists before the
				// result for this request can arrive.
				_app.registerSysEventListener(new ISysEventListener(){
					@Override
					public boolean onExecute(SysEventType pEventType, Object pArgs) {
					// The arguments are cast to request code and result code at indexes 0 and 1
					// before the event type is checked.
					Object[] _args = (Object[]) pArgs;
					int _requestCode = (Integer) _args[0];
					int _resultCode = (Integer) _args[1];
					if( pEventType==SysEventType.onActivityResult ){
						// 110 matches the request code passed to startActivityForResult below.
						// Nothing is done with the result yet; the listener of this capture ends here.
						if( _requestCode==110 ){
							_app.unregisterSysEventListener(this, pEventType);
						}
					}
					return false;
					}
				}
				, ISysEventListener.SysEventType.onActivityResult);
				Intent _intent = new Intent("android.media.action.IMAGE_CAPTURE");
				File destFile = new File("/sdcard/t/1.png");
				Uri _uri = Uri.fromFile(destFile);
				_intent.putExtra(MediaStore.EXTRA_OUTPUT, _uri);
				startActivityForResult(_intent, 110);
			}
			return r;
		}
}
