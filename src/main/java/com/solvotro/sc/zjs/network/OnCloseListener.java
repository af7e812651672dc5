/*
 * Declares one no-argument callback, onClose, for close notifications.
 */
package com.solvotro.sc.zjs.network;

public interface OnCloseListener {
	void onClose();
}
