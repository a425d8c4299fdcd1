/*
 * Holds one list entry as four public String fields that the constructor sets together and that
 * stay directly writable afterwards.
 */
package com.fenravan.an.futures.multitype.item;

/**
 * 一条资讯: title, time, image and article id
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
