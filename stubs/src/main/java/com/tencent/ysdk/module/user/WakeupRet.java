/* Stand-in for YSDK's wake-up result (YSDK is not served). */
package com.tencent.ysdk.module.user;

public class WakeupRet {
    public int flag;
}
