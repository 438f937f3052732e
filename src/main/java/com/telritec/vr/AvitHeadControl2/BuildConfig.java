package com.telritec.vr.AvitHeadControl2;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "vr.avit.ott.phone.preview";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "preview";
  public static final int VERSION_CODE = 20191219;
  public static final String VERSION_NAME = "3.5.0.72310";
  public static final String PORTAL_ADDR = "http://192.168.11.232:9005/asg?attribute=";
  public static final String QUESTIONNAIRE_URL = "https://www.wjx.cn/jq/33827339.aspx";
}
