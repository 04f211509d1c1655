package com.cysatec.zhuangpinzhi;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
