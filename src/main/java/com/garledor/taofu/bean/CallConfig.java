/*
 * Serializable fields for one call record's labels: the record id, the chosen label ids and label
 * objects, both numbers with their regions, and type, status and privacy values.
 */
package com.garledor.taofu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 保存标注信息-参数
 */
public class CallConfig implements Serializable {
    public int CallRecordId;
    public List<Integer> PLabelIdList;
    public List<CallLabelBean> PLabelList;
    public String EnterMobile;
    public String EnterMobileRegion;
    public int CallType;
    public int FuHao;
    public String Describe;
    public int AnswerType;
    public int Status;
    public String OutMobile;
    public String OutMobileRegion;
    public boolean Privacy;
    public String OutHeadImg;
}
