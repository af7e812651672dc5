package com.solvotro.sc.zjs.network;

/**
 * NetworkState
 */
public enum NetworkState {
	available,// 可以访问
	suspended,// 应用不可用
	unavailable,// 当前无网络
}
