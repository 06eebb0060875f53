/*
 * Holds the values for one inspection alarm entry: an int image value, name, value, signal text,
 * tag power, module number and an int counter. Every field is mutable through plain getters and
 * setters, and the counter also has a one-step increment.
 */
package com.syvivan.police;

public class InspectionAlarmListInfo {
    private int inspectionImage;
    private String inspectionName;
    private String inspectionValue;
    private String inspectionRssi;
    private int inspectionTagPower;
    private String inspectionModuleNum;
    private int inspectionImageTime;

    /**
     * Parameters must be passed in this order: image, name, value, signal text, tag power, module
     * number, counter. The three String values are stored as given, with no null or empty check.
     */
    public InspectionAlarmListInfo(int inspectionImage, String inspectionname, String inspectionvalue, 
                                   String inspectionrssi, int inspectionTagPower, String inspectionModuleNum, int inspectionImageTime){
        this.inspectionImage = inspectionImage;
        inspectionName = inspectionname;
        inspectionValue = inspectionvalue;
        inspectionRssi = inspectionrssi;
        this.inspectionTagPower = inspectionTagPower;
        this.inspectionModuleNum = inspectionModuleNum;
        this.inspectionImageTime = inspectionImageTime;
    }

    public int getInspectionImage(){
        return inspectionImage;
    }
    public void setInspectionImage(int inspectionImage){
        this.inspectionImage = inspectionImage;
    }

    public String getInspectionName(){return inspectionName;}
    public void setInspectionName(String inspectionname){this.inspectionName = inspectionname;}

    public String getInspectionValue(){return inspectionValue;}
    public void setInspectionValue(String inspectionvalue){this.inspectionValue = inspectionvalue;}

    public String getInspectionRssi(){return inspectionRssi;}
    public void setInspectionRssi(String inspectionrssi){this.inspectionRssi = inspectionrssi;}

    public int getInspectionImageTime(){return inspectionImageTime;}
    public void setInspectionImageTime(int inspectionImageTime){this.inspectionImageTime = inspectionImageTime;}
    /**
     * Adds one to the counter in place with no upper bound, so a value of Integer.MAX_VALUE wraps
     * to Integer.MIN_VALUE.
     */
    public void incInspectionImageTime(){inspectionImageTime++;}

    public String getInspectionModuleNum(){return inspectionModuleNum;}
    public void setInspectionModuleNum(String inspectionModuleNum){this.inspectionModuleNum = inspectionModuleNum;}

    public int getInspectionTagPower(){return inspectionTagPower;}
    public void setInspectionTagPower(int inspectionTagPower){this.inspectionTagPower = inspectionTagPower;}
}
