package com.garledor.taofu.adapter.sort;

import com.garledor.taofu.bean.ContactBean;

import java.util.Comparator;

/**
 *自定义比较器
 */
public class PinyinComparator implements Comparator<ContactBean> {

    /**
     * Entries tagged "@" sort before all others and "#" after all others; other tags compare as
     * plain strings.
     */
    @Override
    public int compare(ContactBean o1, ContactBean o2) {
        //按照名字首字母排序
        if (o1 == null || o2 == null) {
            // A null argument always yields -1, whichever side is null, so the ordering is not
            // symmetric for nulls.
            return -1;
        }
        // A missing letters tag also yields -1 regardless of which side lacks it.
        if (o1.getLetters() == null || o2.getLetters() == null) {
            return -1;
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
