// Stand-in for the hybrid web runtime's SDK entry: one current app that keeps its system-event
// listeners.
package io.dcloud.feature.internal.sdk;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ISysEventListener;

import java.util.ArrayList;
import java.util.List;

public class SDK {
    private static final IApp currentApp = new IApp() {
        private final List<ISysEventListener> listeners = new ArrayList<>();
        private final List<ISysEventListener.SysEventType> types = new ArrayList<>();

        @Override
        public synchronized void registerSysEventListener(ISysEventListener listener, ISysEventListener.SysEventType type) {
            listeners.add(listener);
            types.add(type);
        }

        @Override
        public boolean callSysEventListener(ISysEventListener.SysEventType type, Object args) {
            List<ISysEventListener> matching = new ArrayList<>();
            synchronized (this) {
                for (int i = 0; i < listeners.size(); i++) {
                    if (types.get(i) == type) {
                        matching.add(listeners.get(i));
                    }
                }
            }
            boolean taken = false;
            for (ISysEventListener listener : matching) {
                taken |= listener.onExecute(type, args);
            }
            return taken;
        }
    };

    public static IApp obtainCurrentApp() {
        return currentApp;
    }
}
