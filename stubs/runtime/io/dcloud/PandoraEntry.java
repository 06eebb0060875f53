// Stand-in for the hybrid web runtime's entry activity (the runtime itself is not served by any
// registry). It only hands its activity results to the current app's onActivityResult listeners.
package io.dcloud;

import android.app.Activity;
import android.content.Intent;

import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.feature.internal.sdk.SDK;

public class PandoraEntry extends Activity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDK.obtainCurrentApp().callSysEventListener(ISysEventListener.SysEventType.onActivityResult,
                new Object[]{requestCode, resultCode, data});
    }
}
