/*
 * Runs the master password change screen. onChangeClick reads the three password fields and checks
 * them against WalletStore in a fixed order, showing the first failure through showError. When all
 * checks pass, it shows a progress dialog and starts RestorePasswordRunnable on a new thread with
 * the new password. finishPasswordChange and clearPasswordFields are static so that code holding
 * only the activity can call them. finishPasswordChange builds the closing dialog, and that
 * dialog's dismiss listener runs however the dialog is closed.
 */
package com.lanrara.nswallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrara.nswallet.pro.R;

/**
 * Changes the master password: the old password is checked against the open store, the new one
 * entered twice. The store is re-encrypted by RestorePasswordRunnable, which reports to handler.
 * When a password tip is stored, the result dialog offers to change it.
 */
public class Ac_PasswordChange extends Activity
{
	/**
	 * Set only when every check in onChangeClick passes; until then it is null.
	 */
	ProgressDialog progressDialog;
	/**
	 * One handler per activity instance, passed to no one here; RestorePasswordRunnable reaches it
	 * through the activity it is given.
	 */
	Handler handler = new ProgressHandler(this);

	/**
	 * Reads "password_tip" from the default preferences; null means no tip is stored, and the
	 * plain message with an OK button is shown.
	 */
	static void finishPasswordChange(Ac_PasswordChange activity)
	{
		SharedPreferences prefs = AppInstance.getDefaultPreferences();
		String tip = prefs.getString("password_tip", null);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.nsw_pass_change2);
		builder.setIcon(R.drawable.nswalletlogo_medium);
		if (tip == null)
		{
			builder.setMessage(R.string.nsw_pass_changed);
			builder.setPositiveButton(R.string.nsw_ok, new PasswordChangeDismissListener(activity));
		}
		else
		{
			// Reuses the folder-name layout: its label carries the message and the old tip, and
			// its edit box takes the new tip, which SavePasswordTipListener reads.
			View view = LayoutInflater.from(activity).inflate(R.layout.nsw_folder, null);
			TextView label = (TextView) view.findViewById(R.id.textFolderName);
			EditText tipEdit = (EditText) view.findViewById(R.id.editTextFolder);
			label.setText(activity.getString(R.string.nsw_pass_changed) + "\n" + activity.getString(R.string.nsw_old_password_tip) + " : " + tip + "\n" + activity.getString(R.string.nsw_enter_password_tip));
			builder.setView(view);
			builder.setPositiveButton(R.string.nsw_save, new SavePasswordTipListener(activity, prefs, tipEdit));
			builder.setNeutralButton(R.string.nsw_dont_use_password_tip, new ClearPasswordTipListener(activity, prefs));
			builder.setNegativeButton(R.string.nsw_cancel, new PasswordChangeDismissListener(activity));
		}
		AlertDialog dialog = builder.create();
		// Set on the dialog rather than on a button, so it also runs when the dialog is closed
		// without a button.
		dialog.setOnDismissListener(new FinishOnDismissListener(activity));
		dialog.show();
	}

	/**
	 * Empties the old, new and confirm fields; it looks them up through the activity's current
	 * content view.
	 */
	static void clearPasswordFields(Ac_PasswordChange activity)
	{
		((EditText) activity.findViewById(R.id.editOldPassword)).setText("");
		((EditText) activity.findViewById(R.id.editPassword)).setText("");
		((EditText) activity.findViewById(R.id.editPassConfirm)).setText("");
	}

	/**
	 * The dismiss listener also gets the message text, resolved here from the resource id.
	 */
	private void showError(int messageId)
	{
		String message = getString(messageId);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.nsw_pass_change2);
		builder.setIcon(R.drawable.nswalletlogo_medium);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.nsw_ok, new PasswordChangeDismissListener(this));
		AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new PasswordChangeDismissListener2(this, message));
		dialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Language and base theme are applied before super.onCreate and setContentView, so the
		// inflated layout picks them up.
		ThemeManager.applyLanguage(getBaseContext());
		ThemeManager.applyBaseTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_change);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every resume, so a theme changed on another screen is shown when the user
		// returns.
		ThemeManager.applyThemeToActivity(getApplicationContext(), this);
	}

	public void onChangeClick(View view)
	{
		String oldPassword = ((EditText) findViewById(R.id.editOldPassword)).getText().toString();
		String newPassword = ((EditText) findViewById(R.id.editPassword)).getText().toString();
		String confirmPassword = ((EditText) findViewById(R.id.editPassConfirm)).getText().toString();
		try
		{
			// The old password is checked first, so a wrong old password is reported even when the
			// new fields are also bad. For example, with the right old password, an empty new one
			// and a different confirmation, only nsw_pass_empty is shown.
			if (!WalletStore.getInstance().checkPassword(oldPassword))
			{
				showError(R.string.nsw_exception_wrong_password);
			}
			else if (newPassword.equals(""))
			{
				// An empty new password is rejected before it is compared with the confirmation,
				// so two empty fields never count as a match.
				showError(R.string.nsw_pass_empty);
			}
			else if (!newPassword.equals(confirmPassword))
			{
				showError(R.string.nsw_pass_confirm_failed);
			}
			else
			{
				// The dialog cannot be cancelled; the handler dismisses it when the store reports.
				progressDialog = new ProgressDialog(this);
				progressDialog.setCancelable(false);
				progressDialog.setMessage(getString(R.string.nsw_pass_changing));
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setProgress(0);
				progressDialog.setMax(100);
				progressDialog.setIcon(R.drawable.nswalletlogo_medium);
				progressDialog.show();
				// The re-encryption runs off the main thread. The dialog above is not cancellable,
				// so the user cannot leave the screen while it runs.
				new Thread(new RestorePasswordRunnable(this, newPassword)).start();
			}
		}
		catch (WalletException e)
		{
			// WalletException means the store is not initialized, and the app is restarted rather
			// than left on this screen.
			AppInstance.restartApp();
		}
	}
}
