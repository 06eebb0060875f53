// Stand-in for the hybrid web runtime's plug-in base class.
package io.dcloud.common.DHInterface;

public class StandardFeature {
    public void init(AbsMgr pFeatureMgr, String pFeatureName) {
    }
}
