/*
 * Wraps a list of inspection entries, each made of three strings, and reports its size even when
 * no list has been set.
 */
package com.syvivan.police;

import java.util.List;

public class InspectionListInfo {
    /**
     * Null after the no-argument constructor, or after a null is set or passed in.
     */
    private List<InspectionInfo> inspectionInfoList;

    public InspectionListInfo(){}

    /**
     * Keeps a reference to the caller's list, so later changes the caller makes to it show here
     * too.
     */
    public InspectionListInfo(List<InspectionInfo> inspectionInfoList){
        this.inspectionInfoList = inspectionInfoList;
    }

    public List<InspectionInfo> getInspectionInfoList(){
        return inspectionInfoList;
    }

    public void setInspectionInfoList(List<InspectionInfo> inspectionInfoList){
        this.inspectionInfoList = inspectionInfoList;
    }

    /**
     * Returns 0 for a null list rather than throwing, so a freshly built empty instance reports 0.
     */
    public int getInspectionInfoListSize(){
        return null != inspectionInfoList ? inspectionInfoList.size() : 0;
    }

    /**
     * Static nested, so entries can be built without an outer instance. All three fields stay null
     * until set.
     */
    public static class InspectionInfo{

        private String localOrRemote;
        private String vehicleCode;
        private String epc;

        public InspectionInfo(){}

        public InspectionInfo(String localOrRemote, String vehicleCode, String epc){
            this.localOrRemote = localOrRemote;
            this.vehicleCode = vehicleCode;
            this.epc = epc;
        }

        public String getLocalOrRemote(){return localOrRemote;}
        public void setLocalOrRemote(String localOrRemote){this.localOrRemote = localOrRemote;}

        public String getVehicleCode(){return vehicleCode;}
        public void setVehicleCode(String vehicleCode){this.vehicleCode = vehicleCode;}

        public String getEpc(){return epc;}
        public void setEpc(String epc){this.epc = epc;}
    }
}
