// Stand-in for the hybrid web runtime's SDK entry: one current app that keeps its system-event
// listeners.
package io.dcloud.feature.internal.sdk;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ISysEventListener;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class SDK {
    private static final IApp currentApp = new IApp() {
        private final Map<ISysEventListener.SysEventType, List<ISysEventListener>> listeners =
                new EnumMap<>(ISysEventListener.SysEventType.class);

        @Override
        public synchronized void registerSysEventListener(ISysEventListener listener, ISysEventListener.SysEventType type) {
            listeners.computeIfAbsent(type, t -> new ArrayList<>()).add(listener);
        }

        @Override
        public synchronized void unregisterSysEventListener(ISysEventListener listener, ISysEventListener.SysEventType type) {
            listeners.getOrDefault(type, new ArrayList<>()).remove(listener);
        }

        @Override
        public boolean callSysEventListener(ISysEventListener.SysEventType type, Object args) {
            List<ISysEventListener> matching;
            synchronized (this) {
                matching = new ArrayList<>(listeners.getOrDefault(type, List.of()));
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
