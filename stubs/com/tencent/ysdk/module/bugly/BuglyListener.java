package com.tencent.ysdk.module.bugly;

/** Stand-in for YSDK's crash-report listener (see YSDKApi): the extras sent with a crash. */
public interface BuglyListener {
    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
