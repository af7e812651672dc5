/*
 * Serializable photo picking parameters; every field is a string defaulting to empty, except
 * maxCount, which allows one photo unless changed.
 */
package com.solvotro.sc.zjs.model.js;

import java.io.Serializable;

/**
 * 图片选择参数
 */

public class PhotoModel implements Serializable {
	/**
	 * 可取值：original，compressed
	 */
	public String sizeType = "";
	public String maxWidth = "";
	public String maxHeight = "";
	/**
	 * 可取值：相机'camera'，相册'album'，相机和相册都可以'camera,album'
	 */
	public String sourceType = "";
	/**
	 * 是否由原生发起图片上传；如果是的话，web端将不发起上传；如果不是，web端直接拿到uri，
	 * 自己把uri和其他表单数据一起提交上传。
	 */
	public String uploadSource = "";
	public int maxCount = 1;

}
