package com.quavafen.base.net.bearhttp;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import unnamed.DebugLog;

/**
 * Builds JSON request bodies from Gson trees, re-serialized through fastjson so null fields are
 * written rather than dropped.
 */
public class CustomBodyBear {

    /**
     * Gson output is parsed into a fastjson object so fastjson's null-handling features can be
     * applied on the way back out.
     */
    public static okhttp3.RequestBody getData (JsonObject jsonObject) {
        JSONObject object = JSONObject.parseObject(new GsonBuilder().serializeNulls().create().toJson(jsonObject));
        // Null members stay as explicit null keys: a Gson tree carries no field types, so
        // fastjson's string and list rewrites only apply to typed values.
        String data = JSONObject.toJSONString(object, SerializerFeature.WriteMapNullValue, SerializerFeature.WriteNullStringAsEmpty, SerializerFeature.WriteNullListAsEmpty);
        // Logs the Gson form, which can differ from the body actually sent after fastjson's null
        // rewriting.
        DebugLog.log(jsonObject.toString());
        // Uses the shared content type, so this body matches the header the interceptor forces on
        // every request.
        return okhttp3.RequestBody.create(okhttp3.MediaType.parse(NetWorkManagerBear.CONTENT_TYPE), data);
    }
}
