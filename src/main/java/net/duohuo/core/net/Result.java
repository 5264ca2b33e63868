/*
 * Wraps a JSON answer. parse keeps any object it can read; any other input becomes, as with
 * failed, an object with success false and a msg. Callers therefore only need to test success().
 * The accessors read success, code and data straight from the wrapped object.
 */
package net.duohuo.core.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * A server answer: {"success":..,"code":"..","msg":"..","data":{..}}. A failed request is a
 * Result whose success() is false.
 */
public class Result {
    private final JSONObject json;

    private Result(JSONObject json) {
        this.json = json;
    }

    public static Result parse(String body) {
        try {
            JSONObject json = JSON.parseObject(body);
            if (json != null) {
                return new Result(json);
            }
        } catch (Exception e) {
        }
        return failed("bad answer");
    }

    public static Result failed(String msg) {
        JSONObject json = new JSONObject();
        json.put("success", false);
        json.put("msg", msg);
        return new Result(json);
    }

    public boolean success() {
        // A missing success key reads as false.
        return json.getBooleanValue("success");
    }

    public String code() {
        return json.getString("code");
    }

    public JSONObject getData() {
        return json.getJSONObject("data");
    }

    public JSONObject json() {
        return json;
    }
}
