// Stand-in for the hybrid web runtime's system-event listener.
package io.dcloud.common.DHInterface;

public interface ISysEventListener {
    enum SysEventType {
        onActivityResult
    }

    boolean onExecute(SysEventType pEventType, Object pArgs);
}
