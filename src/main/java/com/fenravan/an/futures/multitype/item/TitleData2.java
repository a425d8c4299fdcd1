package com.fenravan.an.futures.multitype.item;

/**
 * 首页的五个快捷入口
 */
public class TitleData2 {
}
