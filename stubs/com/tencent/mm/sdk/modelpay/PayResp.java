package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/** Stand-in for the WeChat SDK: the answer to a pay request (errCode 0 paid, -2 cancelled). */
public class PayResp extends BaseResp {
}
