package com.solvotro.common.webbrower.impl;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The page's commands that still wait for their answer, by command name: the last request of each.
 */
public class JsMapCmd {

    private static final Map<String, JSONObject> requests = new HashMap<>();

    public static void put(String cmd, JSONObject request) {
        requests.put(cmd, request);
    }

    public static JSONObject get(String cmd) {
        return requests.get(cmd);
    }

    /** The page's callback named in the request's m. */
    public static String getJsRequestM(String cmd) {
        JSONObject request = requests.get(cmd);
        return request == null ? null : request.getString("m");
    }

    public static boolean containsKey(String cmd) {
        return requests.containsKey(cmd);
    }

    public static void remove(String cmd) {
        requests.remove(cmd);
    }

    public static void clear() {
        requests.clear();
    }
}
