/*
 * Orders entries by key letter with "#" last, then by the full pinyin of the name within one
 * letter, e.g. baoding before beijing under B.
 */
package com.app.carcshj.Utils;

import com.app.carcshj.Model.CitySortModel;

import java.util.Comparator;

/**
 * 按首字母排序, "#"排在最后; 同一字母内按名称的拼音排序
 */
public class PinyinComparator implements Comparator<CitySortModel> {

    @Override
    public int compare(CitySortModel o1, CitySortModel o2) {
        String letter1 = o1.getSortLetters();
        String letter2 = o2.getSortLetters();
        if (letter1.equals(letter2)) {
            // Equal keys fall back to pinyin order, so "#" entries are ordered among themselves
            // too.
            return PinyinUtils.getPingYin(o1.getName()).compareTo(PinyinUtils.getPingYin(o2.getName()));
        } else if (letter1.equals("#")) {
            return 1;
        } else if (letter2.equals("#")) {
            return -1;
        }
        return letter1.compareTo(letter2);
    }
}
