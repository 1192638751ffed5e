package com.lanrara.nswallet;

/**
 * Screen the login activity went to and expects a result from.
 */
enum NavigationTarget {

	/**
	 * Set by ConfigureCloudListener before it opens the cloud preferences screen.
	 */
	WENT_FOR_CONFIGURE_CLOUD

}
