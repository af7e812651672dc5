/*
 * Holds one uploaded file's path, icon, size, name, code, upload type and result flag, and turns
 * them into a forwarding message through getJson. Getters replace empty values with defaults and
 * store those defaults back in the fields.
 */
package com.solvotro.sc.zjs.model.js;

import com.alibaba.fastjson.JSON;
import com.solvotro.sc.zjs.util.ObjectUtils;

import java.io.Serializable;

/**
 * 上传模型
 */

public class UploadModel implements Serializable {
    /**
     * A fixed id, so serialized instances stay readable as long as the field layout still matches.
     */
    private static final long serialVersionUID = 4729197255222518762L;
    private String filepath;
    private String smallIcon;
    private String filesize;
    private String filename;
    private String filecode;
    private String uploadType;
    private String ret = "1";

    public void setRet(String ret) {
        this.ret = ret;
    }

    public String getRet() {
        return ret;
    }

    public void setUploadType(String uploadType) {
        this.uploadType = uploadType;
    }

    public String getUploadType() {
        return uploadType;
    }

    public void setFilepath(String url) {
        filepath = url;
    }

    public String getFilepath() {
        // An empty path is replaced by "" in the field itself, so later reads and getJson see the
        // same value.
        if (ObjectUtils.isEmpty(filepath)) {
            filepath = "";
        }
        return filepath;
    }

    public void setSmallIcon(String small) {
        smallIcon = small;
    }

    public String getSmallIcon() {
        if (ObjectUtils.isEmpty(smallIcon)) {
            smallIcon = "";
        }
        return smallIcon;
    }

    public void setFileSize(String size) {
        filesize = size;
    }

    public String getFileSize() {
        // An empty size becomes "0" rather than "", so getJson writes "0" when no size was set.
        if (ObjectUtils.isEmpty(filesize)) {
            filesize = "0";
        }
        return filesize;
    }

    public void setFileName(String name) {
        // Unlike the other fields, the name is defaulted on write rather than on read, so
        // getFileName does no defaulting of its own.
        filename = ObjectUtils.isEmpty(name) ? "" : name;
    }

    public String getFileName() {
        return filename;
    }

    public void setFileCode(String code) {
        filecode = code;
    }

    public String getFileCode() {
        if (ObjectUtils.isEmpty(filecode)) {
            filecode = "";
        }
        return filecode;
    }

    /**
     * Builds a forwarding message of childType file whose data holds the name and what the icon,
     * path and size getters give, each written by fastjson so that quotes and backslashes are
     * escaped.
     */
    public String getJson() {
        String jsonData = "{";
        jsonData += "\"type\":\" forwarding\",";
        jsonData += "\"childType\":\"file\",";
        jsonData += "\"data\":{";
        jsonData += "\"title\":\"文件\",";
        jsonData += "\"content\":" + JSON.toJSONString(getFileName()) + ",";
        jsonData += "\"imgurl\":" + JSON.toJSONString(getSmallIcon()) + ",";
        jsonData += "\"url\":" + JSON.toJSONString(getFilepath()) + ",";
        // The size goes out as a JSON string, for example "0" in quotes, not as a number.
        jsonData += "\"size\":" + JSON.toJSONString(getFileSize());
        jsonData += " }";
        jsonData += "}";
        return jsonData;
    }
}
