package com.tencent.ysdk.module.user;

/** Stand-in for YSDK's wake-up notice (see YSDKApi). */
public class WakeupRet {
}
