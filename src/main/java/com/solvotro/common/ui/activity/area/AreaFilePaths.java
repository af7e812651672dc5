package com.solvotro.common.ui.activity.area;

import com.solvotro.sc.zjs.ui.GlobalApplication;

import java.io.File;

/** Where the area (province to street) files live. */
public class AreaFilePaths {
    /** The folder the shipped city_level_four.zip is unpacked into. */
    public static String areaZip = new File(GlobalApplication.mContext.getFilesDir(), "area").getPath();
    /** The zip that earlier versions kept; removed on the next unpack. */
    public static String oldAreaZip = new File(GlobalApplication.mContext.getFilesDir(), "city_level_four.zip").getPath();
}
