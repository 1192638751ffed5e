package com.lanrara.nswallet;

/**
 * Enum to determine the login insertion mode.
 */
enum LoginMode {

	/**
	 * Two modes: NEW_INSTALL for a fresh install, LOGIN otherwise.
	 */
	NEW_INSTALL,

	LOGIN

}
