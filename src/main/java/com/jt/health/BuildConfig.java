package com.jt.health;

/**
 * Automatically generated file. DO NOT MODIFY
 * 自动生成，不要做任何修改
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jt.health";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "huawei";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "1.0.6";
}
