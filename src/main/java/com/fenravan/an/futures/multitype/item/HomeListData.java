package com.fenravan.an.futures.multitype.item;

/**
 * Plain holder with public mutable fields; every value, times included, is a String.
 */
public class HomeListData {
    public String title;
    public String times;
    public String images;
    public String id;

    public HomeListData(String title, String times, String images, String id) {
        this.title = title;
        this.times = times;
        this.images = images;
        this.id = id;
    }
}
