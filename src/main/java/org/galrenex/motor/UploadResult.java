/*
 * Carries the result of waiting for a motor report, which is 0 when the report arrived and -1 on
 * timeout or a failed wait.
 */
package org.galrenex.motor;

class UploadResult {
	public int code;

	UploadResult(int code) {
		this.code = code;
	}
}
