// Stand-in for the hybrid web runtime's app: it keeps system-event listeners by event type.
package io.dcloud.common.DHInterface;

public interface IApp {
    void registerSysEventListener(ISysEventListener listener, ISysEventListener.SysEventType type);

    void unregisterSysEventListener(ISysEventListener listener, ISysEventListener.SysEventType type);

    /**
     * Hands an event to every listener registered for its type; true when one of them took it.
     */
    boolean callSysEventListener(ISysEventListener.SysEventType type, Object args);
}
