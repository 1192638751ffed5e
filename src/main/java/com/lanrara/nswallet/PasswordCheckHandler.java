package com.lanrara.nswallet;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.lanrara.nswallet.pro.R;

/**
 * Handles PasswordCheckRunnable results: what 1 is valid, 2 invalid, 3 check failed.
 */
final class PasswordCheckHandler extends Handler {

	final NSWalletLogin login;
	
	PasswordCheckHandler(NSWalletLogin instance) {
		this.login = instance;
	}
	
	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		final EditText editPassword = (EditText) login.findViewById(
				R.id.editPassword);
		try {
			final Animation shake = 
					AnimationUtils.loadAnimation(
							login, R.anim.shake);
			if (message.what == 1) {
				// password is valid
				login.failedAttempts = 0;
				login.openMainScreen();
			} else if (message.what == 2) {
				// password is invalid
				Toast.makeText(login.getApplicationContext(), 
						R.string.nsw_exception_wrong_password, 
						Toast.LENGTH_LONG).show();
				editPassword.startAnimation(shake);
				editPassword.setText("");
				// failedAttempts counts wrong attempts; a valid password resets it to 0.
				login.failedAttempts++;
			} else if (message.what == 3) {
				// exception attempting to check the password
				Log.e("OLOLOG", "checkPassword exception");
			}
						
			// From the second wrong attempt on, the tip shows after every result. For example,
			// failedAttempts is 2 after two failures.
			if (login.failedAttempts >= 2) {
				login.showPasswordTip();
			}
						
		} catch (Exception e) {
			Log.e("Exception in HandlerCheckPassword ", e.getMessage());
		}
	}
	
}
