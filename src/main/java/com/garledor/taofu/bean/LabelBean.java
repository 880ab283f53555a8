/*
 * Groups the labels of one Type into a list of Baber entries. Baber is Serializable, but LabelBean
 * itself is not.
 */
package com.garledor.taofu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 标签Bean
 */
public class LabelBean {

    /**
     * Type of this group of labels.
     */
    public int Type;
    public List<Baber> List;

    /**
     * Each entry keeps a label's ids, title, icon, status and weight. It also has several string
     * lists for descriptions and picture data, kept in personal and label versions, and IsShow
     * marks whether it is selected.
     */
    public static class Baber implements Serializable {
        public String AuditReason;
        public String Describe;
        public String Explain;
        public String Icon;
        public int LabelId;
        public int Id;
        public String LabelType;
        public int Status;
        public int Surplus;
        public String Notes;
        public String Title;
        public int Weight;
        public boolean IsShow;//是否被选中
        public List<String> PersonalDescribe;
        public List<String> LabelDescribe;
        public List<String> LabelPictureData;
        public List<String> PersonalPictureData;
        public List<String> DescribeArr;
    }
}
