/*
 * Runs in-app billing through the Google Play billing service (API version 3) and mirrors the
 * result into default shared preferences under "is_premium". The public entry points first check
 * whether a service is bound: if so they act at once, and otherwise they store a PendingAction and
 * bind. BillingConnection replays that action when the connection arrives, so the action must be
 * stored before binding. Purchases go through launchPurchase, which starts the buy flow with
 * request code 10001; the host activity must pass its result to handleActivityResult.
 * checkOwnedSkus rewrites the premium preference from the list of owned items.
 */
package com.lanrara.nswallet;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class PurchaseManager {

	private static PurchaseManager instance = null;
	
	private static String testProductId = "android.test.purchased";
	private static String premiumProductId = "com.lanrara.nswallet.premium";
	private static String premiumSaleProductId = "com.lanrara.nswallet.premium.sale";
	
	static final String premiumProduct = premiumProductId;
	static final String premiumSaleProduct = premiumSaleProductId;
	
	/**
	 * Lazily creates the shared instance on the first call and returns that same instance
	 * afterwards.
	 */
	public static PurchaseManager getInstance() {
		if (instance == null) {
			instance = new PurchaseManager();
		}
		return instance;
	}
	
	/**
	 * These are only ever set to true while owned items are scanned and are never cleared, so once
	 * a product is seen it counts as owned for the rest of this instance's life.
	 */
	private boolean ownsPremium = false;
	private boolean ownsPremiumSale = false;
	
	IInAppBillingService _service;
	PendingAction _pendingAction = null;
	private ServiceConnection _serviceConnection = null;
	
	public PurchaseManager() {
		// Starts with a type-0 action, so the first connection checks owned products unless a
		// purchase request replaces the action first.
		_pendingAction = new PendingAction(this);
	}
	
	public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// 10001 matches the request code passed to startIntentSenderForResult in launchPurchase;
		// results with any other request code are ignored.
		if (requestCode == 10001) {
			
			log("handleActivityResult");
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			
			if (resultCode == Activity.RESULT_OK) {
				try {
					JSONObject jo = new JSONObject(purchaseData);
					String sku = jo.getString("productId");
					Log.d("OLOLOG", "You have bought the " + sku);
					SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(AppInstance.getAppContext());
					// Any purchase whose data parses marks the user premium; the parsed productId
					// is only logged and is not compared with the premium ids. A parse failure
					// leaves the preferences untouched.
					settings.edit().putBoolean("is_premium", true).commit();
					log("write in prefs done");
					setPremiumFlags();
				} catch (JSONException e) {
					Log.d("OLOLOG", "Failed to parse purchase data.");
					e.printStackTrace();
					log(Log.getStackTraceString(e));
				}
			}
		}
	}
	
	final void launchPurchase(String sku, Activity context) {
		
		// With no service bound, this only starts a bind through the given activity, and only when
		// AppInstance.isFree() is true. The purchase itself happens later only if a pending action
		// was stored before the bind.
		if (_service == null) {
			try {
				log("_service == null true");
				if (AppInstance.isFree()) {
					log("bind(context)");
					if (_serviceConnection == null) {
						ensureConnection();
					}
					boolean bindedSuccess = context.bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), _serviceConnection, Context.BIND_AUTO_CREATE);
					if (!bindedSuccess) {
						throw new Exception("Unable to bind");
					}
					log("bind() " + bindedSuccess);
				}
			} catch(Exception e) {
				e.printStackTrace();
				log(Log.getStackTraceString(e));
			}
		} else {
			
			Bundle buyIntentBundle = null;
			try {
				// Requests a buy intent for an in-app product with API version 3 and no developer
				// payload. A remote failure leaves the bundle null, so nothing further happens.
				buyIntentBundle = _service.getBuyIntent(3, AppInstance.getAppContext().getPackageName(), sku, "inapp", null);
			} catch(RemoteException re) {
				re.printStackTrace();
				log(Log.getStackTraceString(re));
			}
	
			log("buyIntentBundle == null " + (buyIntentBundle == null));
			if (buyIntentBundle != null) {
				int responceCode = buyIntentBundle.getInt("RESPONSE_CODE");
				// Response code 7 means the item is already owned, so the premium preference is
				// set directly and no buy flow is shown.
				if (responceCode == 7) {
					log("item is already owned");
					SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(AppInstance.getAppContext());
					settings.edit().putBoolean("is_premium", true).commit();
					log("write in prefs");
					Toast.makeText(context, "Item has already owned", Toast.LENGTH_SHORT).show();
				} else {
					PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
					log("pendingIntent == null " + (pendingIntent == null));
					if (pendingIntent != null) {
						try {
							log("start billing activity");
							// The result returns to the activity with request code 10001 and is
							// recorded only once it is forwarded to handleActivityResult.
							context.startIntentSenderForResult(pendingIntent.getIntentSender(), 10001, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
						} catch(IntentSender.SendIntentException e) {
							e.printStackTrace();
							log(Log.getStackTraceString(e));
						} 
					}	
				}
			}
		}
	}
	
	static void log(String message) {
		message = "Purchaser " + message;
	}
	
	/**
	 * Writes three flags, each with its own commit; nothing is written if the application context
	 * is not available yet.
	 */
	public static void setPremiumFlags() {
		Context context = AppInstance.getAppContext();
		if (context != null) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			prefs.edit().putBoolean("recently", true).commit();
			prefs.edit().putBoolean("mostly", true).commit();
			prefs.edit().putBoolean("expired", true).commit();
		}
	}

	private void ensureConnection() {
		if (_serviceConnection == null) {
			_serviceConnection = new BillingConnection(this);
		}
	}
	
	/**
	 * Binds through the application context, and only when AppInstance.isFree() is true. Any
	 * failure, including a false result from bindService, is rethrown unchecked to the caller.
	 */
	private void bindBillingService() {
		try {
			if (AppInstance.isFree()) {
				log("bind()");
				if (AppInstance.getAppContext() == null) {
					throw new Exception("No context");
				}
				if (_serviceConnection == null) {
					ensureConnection();
				}
				boolean bindedSuccess = AppInstance.getAppContext().bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), _serviceConnection, Context.BIND_AUTO_CREATE);
				if (!bindedSuccess) {
					throw new Exception("Unable to bind");
				}
				log("bind() " + bindedSuccess);
			}
		} catch (Throwable exc) {
			throw PurchaseManager.<RuntimeException>rethrow(exc);
		}
	}
	
	public final void checkOwnedSkus() {
			
		if (_service != null) {
			log("checkOwenedSkus");
			if (_service == null) {
				try {
					log("_service == null true");
					bindBillingService();
				} catch(Exception e) {
					e.printStackTrace();
					log(Log.getStackTraceString(e));
				}
			} else {
				
				Bundle ownedItems = null;
				try {
					// Asks for owned in-app items with no continuation token, so only the first
					// page of results is read.
					ownedItems = _service.getPurchases(3, AppInstance.getAppContext().getPackageName(), "inapp", (String)null);
				} catch(RemoteException re) {
					re.printStackTrace();
					log(Log.getStackTraceString(re));
					return;
				}
				
				log("owenedItems gets with succeess");
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(AppInstance.getAppContext());
				int response = ownedItems.getInt("RESPONSE_CODE");
				// Preferences change only on response code 0 with a non-null item list; any other
				// response leaves the stored value as it was.
				if (response == 0) {
					log("response - succeess");
					ArrayList ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
					log("owenedSkus == null " + (ownedSkus == null));
					if (ownedSkus != null) {
						if (ownedSkus.size() != 0) {
							Iterator iterator = ownedSkus.iterator();
							
							while (iterator.hasNext()) {
								String sku = (String)iterator.next();
								if (sku.equals(premiumProduct)) {
									ownsPremium = true;
								}
								if (sku.equals(premiumSaleProduct)) {
									ownsPremiumSale = true;
								}
							}
							log("set prefs size > 0");
							// Example: an owned list holding only the sale id sets
							// ownsPremiumSale, so is_premium becomes true. An empty list takes the
							// branch below and stores false.
							settings.edit().putBoolean("is_premium", ownsPremium || ownsPremiumSale).commit();
							if (ownsPremium || ownsPremiumSale) {
								Log.d("OLOLOG", "Purchaser : user is premium");
							} else {
								Log.d("OLOLOG", "Purchaser : user is not premium");
							}
						} else {
							log("set prefs size = 0");
							settings.edit().putBoolean("is_premium", false).commit();
							Log.d("OLOLOG", "Purchaser : user is not premium");
						}
					}
				}
			}
		} else {
			// The check is stored as the action to replay before binding starts, because the
			// connection callback reads it.
			_pendingAction = new PendingAction(this);
			bindBillingService();
		}
	}

	public final void purchasePremium(Activity context) {
		
		if (_service != null) {
			launchPurchase(PurchaseManager.premiumProduct, context);
		} else {
			// The sku and activity are kept so that BillingConnection can call launchPurchase with
			// them once the service is bound.
			_pendingAction = new PendingAction(this, PurchaseManager.premiumProduct, context);
			bindBillingService();
		}
	}
	
	public final void purchaseSale(Activity context) {
		
		if (_service != null) {
			launchPurchase(PurchaseManager.premiumSaleProduct, context);
		} else {
			_pendingAction = new PendingAction(this, PurchaseManager.premiumSaleProduct, context);
			bindBillingService();
		}
	}
	
	public final void unbind2(Context context) {
		if (AppInstance.isFree()) {
			try {
				log("unbind(context) ");
				// Unbinds only when a service is connected and a connection object exists;
				// exceptions are logged and not rethrown.
				if (_service != null && _serviceConnection != null) {
					context.unbindService(_serviceConnection);
				}
	
				log("unbind() done");
			} catch (Exception e) {
				e.printStackTrace();
				log(Log.getStackTraceString(e));
			}
		}
	}

	// rethrows any throwable without having to declare checked exceptions
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Erasure makes the cast to T unchecked at run time, so the original throwable, checked or
		// not, is thrown as it is. The RuntimeException return type only lets callers write "throw
		// rethrow(exc)".
		throw (T) thrown;
	}
}
