// Stand-in for the hybrid web runtime's feature manager; the plug-in only receives it in init.
package io.dcloud.common.DHInterface;

public class AbsMgr {
}
