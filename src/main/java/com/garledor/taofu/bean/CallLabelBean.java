package com.garledor.taofu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 财富标签Bean
 */
public class CallLabelBean implements Serializable {
    //（PersonalLabelID 个人标签、LabelId 团队标签）
    public int PersonalLabelID;
    /**
     * Either this or PersonalLabelID identifies the label, depending on its kind.
     */
    public int LabelId;
    // “通用标签”Weight=10（只作前端辅助处理）。
    // 如：个人选中的标签，WeIght<10则随机显示一条LabelDescribe的内容；
    // 如：选中了4条，剩2条Weight<10，则随机抽取2条Weight>10的通用标签进行显示。
    public int Weight;//标签权重
    /**
     * Defaults to false on each new instance.
     */
    public boolean isOther = false; //标签是否被选中
    public String Describe;//标签内容
    public List<String> DescribeList;//标签内容
    public boolean IsShow;//是否被选中
    public String Icon;
    public String Type;
    public String Title;
}
