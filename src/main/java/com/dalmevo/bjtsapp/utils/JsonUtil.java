package com.dalmevo.bjtsapp.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.List;
import java.util.Map;

/** JSON text from the page into maps of strings (fastjson); null or "null" gives null. */
public class JsonUtil {

    /** A JSON array of objects, e.g. [{"ID":1,"NAME":"a"}], as one map per object. */
    public static List<Map<String, String>> parseJsonStrToListmap(String jsonArray) {
        return JSON.parseObject(jsonArray, new TypeReference<List<Map<String, String>>>() {
        });
    }

    /** A JSON object, e.g. {"p1":"text"}, as a map. */
    public static Map<String, String> parse2Map(String jsonObject) {
        return JSON.parseObject(jsonObject, new TypeReference<Map<String, String>>() {
        });
    }
}
