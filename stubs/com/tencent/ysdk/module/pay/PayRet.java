package com.tencent.ysdk.module.pay;

/** Stand-in for YSDK's pay answer (see YSDKApi): flag 0 is paid. */
public class PayRet {
    public int flag;
}
