/* Stand-in for YSDK's relation result (YSDK is not served); the SDK reads nothing from it. */
package com.tencent.ysdk.module.user;

public class UserRelationRet {
}
