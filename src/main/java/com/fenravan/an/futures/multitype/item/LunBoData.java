package com.fenravan.an.futures.multitype.item;

import java.util.List;

/**
 * Holds two separate lists; nothing here ties their lengths together.
 */
public class LunBoData {
    public List<String> stringList;
    public List<String> ids;

    public LunBoData(List<String> stringList, List<String> ids) {
        this.stringList = stringList;
        this.ids = ids;
    }
}
