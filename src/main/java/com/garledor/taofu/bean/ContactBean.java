/*
 * Serializable record of one contact: name, id, company, note and photo data, plus three lists for
 * phone numbers, their ids and their NumType details. All three lists start empty.
 * PinyinComparator sorts contacts by the letters tag: "@" first, "#" last, and other tags as plain
 * strings.
 */
package com.garledor.taofu.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *手机存储的联系人的数据存储
 */
public class ContactBean implements Serializable {
    public String name;//姓名
    public String contactId;
    /**
     * num, numIds and numTypes are separate lists, and nothing here keeps them the same length, so
     * the code that fills them decides how their indexes line up.
     */
    public List<String> num = new ArrayList<>();//电话号码
    public List<String> numIds = new ArrayList<>();//电话Id
    public List<NumType> numTypes = new ArrayList<>();//电话类型
    public String localPath;
    public long photo;
    public String letters;
    public String company;//公司
    public String note;//备注信息

    public static class NumType implements Serializable {
        public String Mobile;
        public String type;
        public String Supply;
        public String Province;
        public String City;

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLetters() {
        return letters;
    }

    /**
     * numTypes is not printed.
     */
    @Override
    public String toString() {
        return "ContactBean{" +
                "name='" + name + '\'' +
                ", contactId='" + contactId + '\'' +
                ", num=" + num +
                ", numIds=" + numIds +
                ", localPath='" + localPath + '\'' +
                ", photo=" + photo +
                ", letters='" + letters + '\'' +
                ", company='" + company + '\'' +
                ", note='" + note + '\'' +
                '}';
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }
}
