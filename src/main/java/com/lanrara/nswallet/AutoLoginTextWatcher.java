/*
 * Watches the password field and, while the "auto_login" preference is on, passes the current text
 * to NSWalletLogin.tryAutoLogin on every change.
 */
package com.lanrara.nswallet;

import android.text.Editable;
import android.text.TextWatcher;

/*
 * Auto login via password input.
 */
final class AutoLoginTextWatcher implements TextWatcher {

	final NSWalletLogin login;
		    
	AutoLoginTextWatcher(NSWalletLogin instance) {
		this.login = instance;
	}
		    
	@Override
	public void afterTextChanged(Editable s) {}
	    		
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, 
			int after) {}
	    		
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s != null) {
			// The preference is read again on each change, so toggling it works without
			// re-registering the watcher; when unset it counts as off.
			if (NSWalletLogin.defaultPreferences().getBoolean("auto_login", false)) {
				NSWalletLogin.tryAutoLogin(login, s.toString());
			}
		}
	}
	
}
