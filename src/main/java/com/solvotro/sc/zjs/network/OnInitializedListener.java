/*
 * Declares one no-argument callback, onInitialized, for initialization completion.
 */
package com.solvotro.sc.zjs.network;

public interface OnInitializedListener {
	/**
	 * threadManager初始化完毕
	 */
	void onInitialized();
}
