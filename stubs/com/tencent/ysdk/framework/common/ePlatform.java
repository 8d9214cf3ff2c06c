package com.tencent.ysdk.framework.common;

/** Stand-in for YSDK's sign-in platforms (see YSDKApi). */
public enum ePlatform {
    QQ, WX
}
