package com.garledor.taofu.adapter.sort;

import com.garledor.taofu.bean.ContactBean;

import java.util.Comparator;

/**
 *自定义比较器
 */
public class PinyinComparator implements Comparator<ContactBean> {

    /**
     * Entries tagged "@" sort before all others and "#" after all others; equal tags compare
     * equal and other tags compare as plain strings.
     */
    @Override
    public int compare(ContactBean o1, ContactBean o2) {
        //按照名字首字母排序
        if (o1 == null || o2 == null) {
            // A null argument sorts before any contact, and two nulls compare equal.
            return o1 == o2 ? 0 : o1 == null ? -1 : 1;
        }
        // A missing letters tag also sorts first, and two missing tags compare equal.
        if (o1.getLetters() == null || o2.getLetters() == null) {
            return o1.getLetters() == o2.getLetters() ? 0 : o1.getLetters() == null ? -1 : 1;
        }
        if (o1.getLetters().equals(o2.getLetters())) {
            return 0;
        }
        if (o1.getLetters().equals("@")
                || o2.getLetters().equals("#")) {
            return -1;
        } else if (o1.getLetters().equals("#")
                || o2.getLetters().equals("@")) {
            return 1;
        } else {
            return o1.getLetters().compareTo(o2.getLetters());
        }

    }

}
