package com.tencent.ysdk.module.user;

import java.util.Vector;

/** Stand-in for YSDK's user-info answer (see YSDKApi). */
public class UserRelationRet {
    public int platform;
    public Vector<PersonInfo> persons = new Vector<PersonInfo>();
}
