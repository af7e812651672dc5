/*
 * Pairs a request code with the response that came back for it.
 */
package com.solvotro.sc.zjs.network;

public class AsyncTaskMessage {
	public int requestCode;
	public IResponse result;
}
