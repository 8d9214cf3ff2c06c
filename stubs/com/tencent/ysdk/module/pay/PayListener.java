package com.tencent.ysdk.module.pay;

/** Stand-in for YSDK's pay listener (see YSDKApi). */
public interface PayListener {
    void OnPayNotify(PayRet payRet);
}
