/*
 * Turns a JSON object string into plain Java maps and lists, and URL-encodes values as UTF-8.
 * parseJson builds a JSONObject and hands it to toMap. toMap and toList call toValue on every
 * member, and toValue recurses back into them for nested objects and arrays, so the result holds
 * no org.json types.
 */
package com.cydeto.cl.lovegoods.lovegoods.db;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * JSON 转成 Map，参数编码
 */
public class JsonTool {

    /**
     * 把 JSON 对象解析成 HashMap：嵌套对象也是 HashMap&lt;String,Object&gt;，数组是 List，
     * 字符串与数字原样保留（"1" 仍是 "1"，"" 仍是 ""），JSON 的 null 成为 null。
     */
    public static HashMap<String, Object> parseJson(String json) throws JSONException {
        return toMap(new JSONObject(json));
    }

    /** UTF-8 URL 编码 */
    public static String urlEncoder(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required on every Java platform, so this branch does not run in
            // practice. Wrapping the exception keeps the method free of checked exceptions.
            throw new IllegalStateException(e);
        }
    }

    private static HashMap<String, Object> toMap(JSONObject object) throws JSONException {
        HashMap<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    private static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            list.add(toValue(array.get(i)));
        }
        return list;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        } else if (value instanceof JSONArray) {
            return toList((JSONArray) value);
        } else if (value == JSONObject.NULL) {
            return null;
        }
        return value;
    }
}
