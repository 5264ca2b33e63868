// Stand-in for the one-tap verify SDK (a sign-in service that cannot be had here).
package com.umeng.umverify.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class UMTokenRet {
    private String code;
    private String token;

    public static UMTokenRet fromJson(String json) {
        JSONObject object = JSON.parseObject(json);
        UMTokenRet ret = new UMTokenRet();
        ret.code = object.getString("code");
        ret.token = object.getString("token");
        return ret;
    }

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}
