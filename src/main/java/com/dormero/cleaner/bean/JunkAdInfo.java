package com.dormero.cleaner.bean;

/**
 * 广告缓存信息
 */
public class JunkAdInfo extends JunkChildInfo {
}
