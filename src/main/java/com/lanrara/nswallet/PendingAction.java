/*
 * Records what PurchaseManager should do once the billing service connects: type 0 checks owned
 * products, and type 1 buys the given sku from the given activity.
 */
package com.lanrara.nswallet;

import android.app.Activity;

final class PendingAction {
	final PurchaseManager owner;
	
	int type; //0 - checkOwnedSkus
	String sku;
	Activity activity;
	
	public PendingAction(PurchaseManager owner) {
		this.owner = owner;
		this.type = 0;
		this.sku = null;
		this.activity = null;
	}
	
	public PendingAction(PurchaseManager owner, String sku, Activity activity) {
		this.owner = owner;
		this.type = 1;
		this.sku = sku;
		this.activity = activity;
	}
}
