// Stand-in for Play billing's IInAppBillingService: there is no store here, so it answers unpaid.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;

public interface IInAppBillingService {

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    class Stub extends Binder implements IInAppBillingService {
        private static final ArrayList<String> owned = new ArrayList<String>();

        public static IInAppBillingService asInterface(IBinder binder) {
            // A null binder gives a fresh Stub here, whereas the generated AIDL asInterface
            // returns null for it.
            return binder instanceof Stub ? (Stub) binder : new Stub();
        }

        /** For tests only: the items getPurchases reports owned from now on (none by default). */
        public static void setOwned(String... skus) {
            owned.clear();
            for (String sku : skus) {
                owned.add(sku);
            }
        }

        // 3: billing unavailable, and no BUY_INTENT.
        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", 3);
            return answer;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle answer = new Bundle();
            // Only the item list is filled, unlike the store's reply, which also carries purchase
            // data and signatures; type and continuationToken are ignored here.
            answer.putInt("RESPONSE_CODE", 0);
            answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(owned));
            return answer;
        }
    }
}
