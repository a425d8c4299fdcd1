package com.fenravan.an.futures.multitype.item;

/**
 * Has no fields, so an instance carries nothing beyond its type.
 */
public class TitleData2 {
}
