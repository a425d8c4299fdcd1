package com.fenravan.an.futures.multitype.item;

/**
 * 首页的资讯标题行
 */
public class TitleData {
}
