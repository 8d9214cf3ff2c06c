package com.tencent.ysdk.module.user;

/** Stand-in for YSDK's user listener (see YSDKApi). */
public interface UserListener {
    void OnLoginNotify(UserLoginRet loginRet);

    void OnWakeupNotify(WakeupRet wakeupRet);

    void OnRelationNotify(UserRelationRet relationRet);
}
