/*
 * Builds a request envelope: the version goes under "v", and under "d" go the attrs (an empty
 * object when null) plus domains only when given.
 */
package com.solvotro.sc.zjs.network;

import com.alibaba.fastjson.JSONObject;

public class IDataManager {


    public static JSONObject getIRequest(int mVersion, JSONObject attrs, JSONObject domain) {
        JSONObject iRequest = new JSONObject();

        iRequest.put("v", mVersion);

        JSONObject d = new JSONObject();
        d.put("attrs", attrs == null ? new JSONObject() : attrs);
        if (domain != null) {
            d.put("domains", domain);
        }
        iRequest.put("d", d);

        return iRequest;
    }

}
