/*
 * Enum of intent or bundle keys whose string value is prefixed with the package name.
 */
package com.app.carcshj.Utils;

/**
 * intent或bundle key值
 */
public enum Key {
	// 是否重新启动app
	KEY_NEED_RESTART;

	public String getValue() {
		return this.toString();
	}

	@Override
	public String toString() {
		// For example, KEY_NEED_RESTART becomes com.app.carcshj.Utils.KEY_KEY_NEED_RESTART.
		return super.getClass().getPackage().getName() + ".KEY_"
				+ super.toString();
	}
}
