package com.tencent.mm.sdk.modelbase;

/** Stand-in for the WeChat SDK (sign-in and pay): the WeChat app's answer; errCode 0 is success, -2 cancelled. */
public abstract class BaseResp {
	public int errCode;
}
