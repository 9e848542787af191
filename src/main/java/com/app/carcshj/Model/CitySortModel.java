/*
 * One sortable list entry: the display name plus a key letter. PinyinComparator orders by the key,
 * and SortAdapter groups on its first character.
 */
package com.app.carcshj.Model;

/**
 * 按拼音首字母排序的列表项 (品牌或城市); 首字母不是A-Z的归入"#"
 */
public class CitySortModel {
    private String name;
    private String id;
    private String sortLetters = "#";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
