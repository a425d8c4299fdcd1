package com.fenravan.an.futures.multitype.item;

import java.util.List;

/**
 * 轮播图: the images and, at the same index, the article id of each
 */
public class LunBoData {
    public List<String> stringList;
    public List<String> ids;

    public LunBoData(List<String> stringList, List<String> ids) {
        this.stringList = stringList;
        this.ids = ids;
    }
}
