package com.solvotro.sc.zjs.network;

import com.alibaba.fastjson.JSONObject;
import com.solvotro.sc.zjs.R;
import com.solvotro.sc.zjs.ui.GlobalApplication;

public class IResponse {
	public int r = -1;
	/**
	 * Defaults mean failure, r = -1 with the network error text; creating one needs
	 * GlobalApplication.mContext already set.
	 */
	public String m = GlobalApplication.mContext.getString(R.string.error_network);
	public JSONObject attrs;
	public JSONObject domains;
	/** The answer's payload, as the common module's server sends it. */
	public JSONObject data;
	public Boolean isCancle = false;
}
