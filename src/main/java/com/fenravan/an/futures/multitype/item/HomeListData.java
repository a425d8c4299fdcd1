package com.fenravan.an.futures.multitype.item;

/**
 * Plain holder with public mutable fields; every value, times included, is a String.
 */
public class HomeListData {
    public String title;
    public String times;
    public String images;
    public String url;

    public HomeListData(String title, String times, String images, String url) {
        this.title = title;
        this.times = times;
        this.images = images;
        this.url = url;
    }
}
