/*
 * Callback from the scanner with each newly matched device's address.
 */
package com.melritix.sellmachine.lib.ble;

public interface BleScanListeren {
	void scanResultLockListeren(boolean isok, String ble_addr);
}
