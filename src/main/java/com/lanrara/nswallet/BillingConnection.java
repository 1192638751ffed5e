/*
 * Receives the bind and unbind callbacks for the billing service on behalf of a PurchaseManager.
 * It stores or clears the service interface in that manager and, once connected, replays the
 * manager's pending action.
 */
package com.lanrara.nswallet;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

final class BillingConnection implements ServiceConnection {
	final PurchaseManager owner;
	
	BillingConnection(PurchaseManager owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		this.owner._service = IInAppBillingService.Stub.asInterface(binder);
		
		Log.d("OLOLOG", "billing service was binded");
		PurchaseManager.log("billing service was binded");
		
		try {
			if (this.owner._pendingAction != null) {
				if (this.owner._pendingAction.type == 1) {
					if (this.owner._pendingAction.sku != null && this.owner._pendingAction.activity != null) {
						// A type-1 action is replayed only for the two premium product ids, and
						// only when both sku and activity are set; any other sku is dropped
						// without action.
						if (this.owner._pendingAction.sku.equals(PurchaseManager.premiumProduct) || this.owner._pendingAction.sku.equals(PurchaseManager.premiumSaleProduct)) {
							this.owner.launchPurchase(this.owner._pendingAction.sku, this.owner._pendingAction.activity);
						}
					}
				} else if (this.owner._pendingAction.type == 0) {
					this.owner.checkOwnedSkus();
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			PurchaseManager.log(Log.getStackTraceString(e));
		}
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName name) {
		// Clearing the field makes later PurchaseManager calls bind again instead of using the
		// lost service.
		this.owner._service = null;
		
		Log.d("OLOLOG", "billing service was disconnected");
		PurchaseManager.log("billing service was disconnected");
	}
}
