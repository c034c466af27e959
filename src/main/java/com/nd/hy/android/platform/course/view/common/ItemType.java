/*
 * Lists the catalog row kinds, each with a fixed numeric index that differs from its ordinal; e.g.
 * HEADER is declared first but has index 2000.
 */
package com.nd.hy.android.platform.course.view.common;

/**
 * 课程学习资源类型
 */
public enum ItemType {
    HEADER(2000),
    CHAPTER(0),
    PART(1),
    RESOURCE(2),
    PLACEHOLDER(1000);

    private int index;

    ItemType(int value) {
        index = value;
    }

    /**
     * Levels 1 and below, including 0 and negatives, give CHAPTER; 2 and above give PART.
     */
    public static ItemType valueOfLevel(int level) {
        return level <= 1 ? ItemType.CHAPTER : PART;
    }

    public int getIndex() {
        return index;
    }

    /**
     * 通过索引值获取枚举值
     *
     * @param index 索引
     */
    public static ItemType valueOfIndex(int index) {

        // Inverse of getIndex; any other value, e.g. 3, throws IllegalArgumentException.
        switch (index) {
            case 0:
                return CHAPTER;
            case 1:
                return PART;
            case 2:
                return RESOURCE;
            case 1000:
                return PLACEHOLDER;
            case 2000:
                return HEADER;
        }
        throw new IllegalArgumentException("error index:" + index);
    }

}
