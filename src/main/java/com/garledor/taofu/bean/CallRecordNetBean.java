/*
 * Serializable call record: id, type, number, region, time and duration as text, and its
 * CallLabelBean labels. CallBean collects these in callRecordNetBeans.
 */
package com.garledor.taofu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 网络返回通话信息
 */
public class CallRecordNetBean implements Serializable {

    public int CallRecordId;
    public int CallType;
    public String Mobile;
    public String HeadImg;
    public int RecordType;
    public String Describe;
    public String MobileRegion;
    public String Time;
    public String Duration;
    public String IdName;

    public List<CallLabelBean> PLabelList;

}
