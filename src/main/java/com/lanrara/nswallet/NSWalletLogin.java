/*
 * Runs the wallet's login and first-run screen. Each onResume hides the login views and starts an
 * InitTask. The static helpers take the activity as an argument so that listener and task classes
 * can drive it. doOnResume settles where the data file and backups live, migrates external data
 * inward and calls initLogin. finishInit then picks the layout, the promotional dialogs and any
 * cloud or smart-backup recovery offer. onLogin either checks a password on a worker thread or
 * creates a new wallet. The shared fields (layoutState, isNewInstall, firstRun, promoType, the
 * dialogs) carry state between these steps, so doOnResume's work has to be done before finishInit
 * reads it.
 */
package com.lanrara.nswallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrara.nswallet.cloud.CloudVersionException;
import com.lanrara.nswallet.cloud.CloudManager;
import com.lanrara.nswallet.cloud.CloudType;
import com.lanrara.nswallet.cloud.LoginScreenCloudFragment;
import com.lanrara.nswallet.icons.IconSetManager;
import com.lanrara.nswallet.pro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class NSWalletLogin extends Activity {

	final int requestCode = 142;
	/**
	 * Holds the InitTask started by the latest onResume; each resume replaces it with a new task.
	 */
	private AsyncTask checkTask;
	private Button loginButton;
	private EditText passwordField;
	private TextWatcher passwordWatcher;
	/**
	 * Makes applyThemeToActivity run only once per visit. openMainScreen clears it so the theme is
	 * applied again when the user comes back.
	 */
	private boolean themeApplied = false;
	private TextView messageView;
	/**
	 * Shared by showProgress, dismissProgress, onStop and onDestroy. showProgress reuses it while
	 * it is showing instead of stacking a second dialog.
	 */
	ProgressDialog progressDialog;
	/**
	 * The configure-cloud prompt from finishInit. It is kept so a repeated finishInit does not
	 * open a second copy, and so onStop can dismiss it.
	 */
	AlertDialog dialog;
	EditText confirmField;
	/**
	 * Null means no offer is active. Only finishInit sets it, and only for non-premium users. The
	 * six-month offer takes priority because the two/four-month branch assigns only when this is
	 * still null.
	 */
	MarketingStage promoType;
	/**
	 * Chooses the NEW_INSTALL layout in finishInit. It is set from the store's synced/changed
	 * flags in initLogin, or forced true when no storage destination is recorded yet.
	 */
	boolean isNewInstall;
	/**
	 * True only when doOnResume copied at least one backup into the new backup folder; finishInit
	 * then shows a notice.
	 */
	boolean backupMoved;
	private LoginScreenCloudFragment cloudFragment;
	/**
	 * The backup named by showSmartRecoveryChooser; it must be assigned before that dialog is
	 * built because its name is dereferenced.
	 */
	BackupEntry smartBackup;
	/**
	 * Reset to zero in onCreate.
	 */
	int failedAttempts;
	/**
	 * True only when storage_destination was 0 on this resume, meaning no data file location is
	 * known; finishInit then offers recovery.
	 */
	boolean firstRun;
	/* promotional vars */
	int monthsUsed;
	/**
	 * Days remaining in the six-month offer, at most 7. A value of 1 switches the banner to red
	 * and to the singular word forms.
	 */
	int daysLeft;
	/**
	 * Usage in months shown in the two/four-month offer; only 2 or 4 trigger that dialog, and
	 * resetUsageBracket sets it back to 0.
	 */
	int usageBracket;
	/**
	 * Decides which fields, button text and message are shown; finishInit sets it from
	 * isNewInstall.
	 */
	LoginMode layoutState;
	/**
	 * Compared with WENT_FOR_CONFIGURE_CLOUD in finishInit, to tell whether the user is coming
	 * back from the cloud settings screen.
	 */
	NavigationTarget pendingAction;
	private Handler handler;
	Handler uiHandler;

	/**
	 * Both handlers are built in the constructor and hold this activity, so they exist before
	 * onCreate runs.
	 */
	public NSWalletLogin() {
		handler = new LoginHandler(this);
		uiHandler = new PasswordCheckHandler(this);
	}

	/**
	 * Resolves the wallet data file in a fixed order. The internal file comes first. Next is the
	 * external file, but only when preferences already say external and a storage is recorded.
	 * Last, any mounted storage is scanned for a writable nswallet/nswallet.dat. It records the
	 * outcome in storage_destination (2 internal, 1 external) and may return null when nothing is
	 * found.
	 */
	static File findDataFile() {
		SharedPreferences preferences = AppInstance.getDefaultPreferences();
		File dataFile = BackupManager.getInternalDataFile();
		// An existing internal file wins outright and is recorded as destination 2 at the end.
		if (!fileExists(dataFile)) {
			if (preferences.getInt("storage_destination", 0) == 1
					&& preferences.getString("current_external_storage", null) != null) {
				dataFile = BackupManager.getExternalDataFile();
				if (fileExists(dataFile)) {
					return dataFile;
				}
			}
			// look for a writable data file on any mounted storage
			ArrayList<File> candidates = new ArrayList<File>();
			// Candidates keep the order of getMountedStorages, so the first writable file in that
			// order is chosen.
			for (String storagePath : BackupManager.getMountedStorages()) {
				File candidate = new File(storagePath + "/nswallet/nswallet.dat");
				if (candidate.exists() && candidate.canWrite()) {
					candidates.add(candidate);
				}
			}
			for (File candidate : candidates) {
				Log.d("OLOLOG", "db found..." + candidate.getPath());
			}
			if (candidates.size() > 0) {
				dataFile = candidates.get(0);
			} else {
				dataFile = null;
			}
			// fileExists accepts null, so the no-candidate case falls through and returns null
			// without touching preferences.
			if (fileExists(dataFile)) {
				preferences.edit().putInt("storage_destination", 1).commit();
				// The storage root is recovered from the file path, for example a file under
				// /mnt/sdcard/nswallet gives /mnt/sdcard when that is a mounted path. It is only
				// stored as current_external_storage when it is writable.
				String storage = findMatchingStorage(dataFile.getPath());
				if (BackupManager.isStorageWritable(storage)) {
					preferences.edit().putString("current_external_storage", storage).commit();
					return dataFile;
				}
			}
			return dataFile;
		}
		preferences.edit().putInt("storage_destination", 2).commit();
		return dataFile;
	}

	/**
	 * Changes only the message when a progress dialog is already up. Otherwise it opens an
	 * indeterminate dialog that neither Back nor an outside touch can cancel, so dismissProgress
	 * must close it.
	 */
	private void showProgress(int msgId) {
		String text = getString(msgId);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.setMessage(text);
		} else {
			this.progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(text);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

	/**
	 * Non-cancelable restore result message whose only button, Close, hands control to
	 * RetryLoginListener.
	 */
	static void showRestoreMessage(NSWalletLogin login, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(login);
		builder.setTitle(R.string.nsw_restore2);
		builder.setIcon(R.drawable.nswalletlogo_medium);
		builder.setCancelable(false);
		builder.setMessage(message);
		builder.setNegativeButton(R.string.nsw_close, new RetryLoginListener(login));
		builder.create().show();
	}

	/**
	 * Looks the view up lazily and tolerates its absence. The visibility comes from the argument,
	 * while the text comes from layoutState: a red first-time hint for new installs, the premium
	 * list for non-premium logins, and empty otherwise.
	 */
	private void updateMessageView(boolean visible) {
		if (messageView == null) {
			messageView = (TextView) findViewById(R.id.textViewMessage);
		}
		if (messageView != null) {
			if (!visible) {
				messageView.setVisibility(View.GONE);
			} else {
				messageView.setVisibility(View.VISIBLE);
			}
			if (layoutState == LoginMode.NEW_INSTALL) {
				messageView.setText(R.string.nsw_first_time);
				messageView.setTextColor(getResources().getColor(R.color.red));
			} else if (layoutState == LoginMode.LOGIN && !AppInstance.isPremium()) {
				messageView.setText(R.string.premium_list);
				messageView.setTextColor(ColorStateList.valueOf(Color.WHITE));
			}
			else {
				messageView.setText("");
			}
		}
	}

	private static boolean fileExists(File file) {
		if (file==null) return false;
		return file.exists();
	}
	/**
	 * Opens the wallet store at the given destination and then branches. A store that reports
	 * synced or changed is treated as a new install, and premium status is refreshed: edition 0
	 * queries owned SKUs, other editions set the flags directly. An existing wallet instead gets a
	 * backup when the app version changed and a periodic backup according to backup_level. A
	 * missing data file is reported on the UI thread, a WalletException restarts the app, and
	 * anything else is swallowed.
	 */
	private void initLogin(int storageDestination) {
		logDebug("initLogin(" + storageDestination+") begin");
		try {
			WalletStore.initialize(storageDestination);
			if (WalletStore.getInstance().isSynced() || WalletStore.getInstance().isChanged()) {
				isNewInstall = true;
				logDebug("checkForPremium() begin");
				if (AppInstance.getEdition()==0) {
					PurchaseManager.getInstance().checkOwnedSkus();
				}
				else {
					PurchaseManager.getInstance();
					PurchaseManager.setPremiumFlags();
				}
				logDebug("checkForPremium() done");
			} else {

				isNewInstall = false;
				SharedPreferences settings = AppInstance.getDefaultPreferences();
				String currentVersionString = null;
				try {
					currentVersionString = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e1) {
					Log.getStackTraceString(e1); 
					e1.printStackTrace();
				}
				// The new version name is stored before the backup is attempted, so a failed
				// upgrade backup is not retried on later launches.
				if (currentVersionString!=null) {
				String storedVersionString = settings.getString("previous_version","not_set");
					if (!currentVersionString.equals(storedVersionString)) {
						settings.edit().putString("previous_version",currentVersionString).commit();
						try {
							String backupPath;
							if (BackupManager.createBackup(1,"version_upgrade")) {
								// Writes backup_path back with the default filled in, so later
								// readers find an explicit value.
								backupPath = settings.getString("backup_path", BackupManager.defaultBackupPath());
								settings.edit().putString("backup_path", backupPath).commit();
							}

						} catch (Exception e) {
							logDebug(Log.getStackTraceString(e));
							e.printStackTrace();
						}

					} 
				}
				final int DAYS_BETWEEN_BACKUP;
				// Periodic backups are only considered while data_changed is true, and it defaults
				// to true.
				if (PreferenceManager.getDefaultSharedPreferences(AppInstance.getAppContext()).getBoolean("data_changed", true)) {
					// backup_level maps "1" to 7 days and "2" to 1 day; "0" and unknown levels
					// give 999, which the 99-day never-backed-up default cannot reach. A
					// non-numeric level throws NumberFormatException, which the outer catch
					// swallows.
					switch (Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(AppInstance.getAppContext()).getString("backup_level", "0"))) {
					case 0:
						DAYS_BETWEEN_BACKUP = 999;
						break;
					case 1:
						DAYS_BETWEEN_BACKUP = 7;
						break;
					case 2:
						DAYS_BETWEEN_BACKUP = 1;
						break;
					default:
						DAYS_BETWEEN_BACKUP = 999;
					}
					String lastBackupString = PreferenceManager.getDefaultSharedPreferences(AppInstance.getAppContext()).getString("last_backup", "not_set");
					int daysSinceBackup;
					// With no recorded backup the age counts as 99 days, so levels 1 and 2 back up
					// at once.
					if (lastBackupString.equals("not_set")) {
						daysSinceBackup = 99;
					} else {
						// Both stamps are parsed as year, month and day digits through the same
						// Date constructor, so its offsets cancel. The millisecond difference
						// divided by 86,400,000 gives whole days; stamps seven days apart give 7.
						Date lastBackupDate = new Date(Integer.valueOf(lastBackupString.substring(0, 4)), Integer.valueOf(lastBackupString.substring(4, 6)),
								Integer.valueOf(lastBackupString.substring(6, 8)));
						String now = BackupManager.dateStamp();
						Date currentDate = new Date(Integer.valueOf(now.substring(0, 4)), Integer.valueOf(now.substring(4, 6)), Integer.valueOf(now.substring(6, 8)));
						daysSinceBackup = (int) ((currentDate.getTime() - lastBackupDate.getTime()) / (1000 * 60 * 60 * 24));
					}
					// The code below performs the backup & checks for new purchases. 
					if (daysSinceBackup >= DAYS_BETWEEN_BACKUP) {
						try {					
							String databaseFileName = AppInstance.getDefaultPreferences().getString("backup_path", BackupManager.defaultBackupPath());
							// A backup is only written when the configured folder exists;
							// otherwise a toast naming the folder is posted through runOnUiThread,
							// because this method may run off the UI thread.
							if ((new File(databaseFileName)).exists()) {
								BackupManager.createBackup(1,null);
							} else {
								runOnUiThread(new ToastRunnable(this, getString(R.string.nsw_wrong_backup_folder1) + " " + getString(R.string.nsw_wrong_backup_folder2) + " '" + databaseFileName
										+ "' " + getString(R.string.nsw_wrong_backup_folder3)));
							}
							// Free editions re-check purchases only when a periodic backup is due.
							if (AppInstance.isFree()) {
								PurchaseManager.getInstance().checkOwnedSkus();
							}
						} catch (Exception e) {
							logDebug(Log.getStackTraceString(e));
							Log.e("nswallet", "NSWalletLogin.onResume(backup): " + e.getMessage());
						}
					}
				}
			}
		} catch (DataFileUnavailableException e) {
			Log.getStackTraceString(e); 
			runOnUiThread(new CardNotFoundRunnable(this));
		} catch (WalletException e) {
			Log.getStackTraceString(e); 
			AppInstance.restartApp();
		} catch (Exception e) {
			Log.getStackTraceString(e);
			e.printStackTrace();
		}
	}

	/**
	 * Static bridge to the private showProgress, for classes that only hold a reference to the
	 * activity.
	 */
	static void showProgressDialog(NSWalletLogin login, int msgId) {
		login.showProgress(msgId);
	}

	/**
	 * Ignores an empty password. WalletStore.login runs before the layout check, so the store is
	 * logged in even outside LOGIN mode; only opening the main screen requires LOGIN.
	 */
	static void tryAutoLogin(NSWalletLogin login, String password) {
		if (!password.equals("")) {
			try {
				if (WalletStore.getInstance().login(password) && login.layoutState == LoginMode.LOGIN) {
					login.openMainScreen();
				}
			} catch (WalletException e) {
				e.printStackTrace();
				logDebug(Log.getStackTraceString(e));
			}
		}
	}

	/**
	 * Offers a cloud backup by name. The title shows the first part returned by parseBackupName,
	 * or nothing when that part is null. A single-choice list of three options starts with the
	 * first selected; SyncChoiceListener reads the choice from the list view, and Cancel goes to
	 * ClearBackupListener.
	 */
	private void showCloudChooser(String filename) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		String[] result = BackupManager.parseBackupName(filename);
		dialog.setTitle(getString(R.string.nsw_cloud_storage) + " : " + (result[0] == null ? "" : result[0]));
		dialog.setMessage(getString(R.string.nsw_smart_msg) + " " + filename + "?");
		dialog.setIcon(R.drawable.nswalletlogo_medium);
		ArrayList<String> listItems = new ArrayList<String>();
		listItems.add(getString(R.string.nsw_smart_btn_positive));
		listItems.add(getString(R.string.nsw_smart_btn_neutral));
		listItems.add(getString(R.string.nsw_smart_btn_negative));
		ListView cloudListview = new ListView(this);
		cloudListview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, listItems);
		cloudListview.setAdapter(adapter);
		cloudListview.setItemChecked(0, true);
		dialog.setView(cloudListview);
		dialog.setPositiveButton(R.string.nsw_btn_choose, new SyncChoiceListener(this,cloudListview));
		dialog.setNegativeButton(R.string.nsw_cancel, new ClearBackupListener(this));
		dialog.create().show();
	}



	/**
	 * Does nothing without a cloud fragment. When showing, it asks the fragment to connect before
	 * making its view visible.
	 */
	private void setCloudVisible(boolean visible) {
		LoginScreenCloudFragment fragment = cloudFragment;
		if (fragment != null) {
			if (!visible) {
				fragment.getView().setVisibility(View.GONE);
			} else {
				fragment.connectCloud();
				fragment.getView().setVisibility(View.VISIBLE);
			}
		}
	}

	static SharedPreferences defaultPreferences() {
		return AppInstance.getDefaultPreferences();
	}

	/**
	 * The body is empty, so every debug message, including the stack-trace strings built for it,
	 * is discarded.
	 */
	static void logDebug(String message) {
	}

	final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Returns the first mounted storage path contained anywhere in the given path, or null when
	 * none matches. The test uses contains rather than a prefix match, and mount order decides
	 * between overlapping paths.
	 */
	private static String findMatchingStorage(String prefsPath) {
		String match = null;
		for (String storagePath: BackupManager.getMountedStorages()) {
			if (prefsPath.contains(storagePath)) {
				match = storagePath;
				break;
			}
		}
		return match;
	}

	/**** UI code ****/

	private void showChristmasBanner(boolean visible) {
		// Toggles the six-month discount banner: layout, image, text and buy button. It assumes
		// all these views exist, because none is null-checked. The text is HTML built around
		// monthsUsed; daysLeft of 1 gives a red box and button, any other value blue and yellow.
		LinearLayout boxlay = (LinearLayout) findViewById(R.id.linearChristmas);
		if (! visible) {
			boxlay.setVisibility(View.GONE);
		} else {
			boxlay.setVisibility(View.VISIBLE);
		}
		ImageView box = (ImageView) findViewById(R.id.imageChristmas);
		if (! visible) {
			box.setVisibility(View.GONE);
		} else {
			box.setVisibility(View.VISIBLE);
		}
		if (daysLeft == 1) {
			box.setImageResource(R.drawable.discount_6months_box_red);
		} else {
			box.setImageResource(R.drawable.discount_6months_box_blue);
		}
		TextView inform = (TextView) findViewById(R.id.txtChristmas);
		TextView daysLeftInfo = (TextView) findViewById(R.id.txtUnderImage);
		if (! visible) {
			inform.setVisibility(View.GONE);
		} else {
			inform.setVisibility(View.VISIBLE);
		}
		inform.setTextColor(Color.WHITE);
		inform.setText(Html.fromHtml("<b>" + getString(R.string.nsw_using_more_than_6_months1) + "</b> " + getString(R.string.nsw_using_more_than_6_months2) + " <b><font color='#1E90FF'>NS Wallet</font></b> "
				+ getString(R.string.nsw_using_more_than_6_months3) + " <b>" + monthsUsed + " " + getString(R.string.nsw_using_more_than_6_months4) + "!</b> "
				+ getString(R.string.nsw_using_more_than_6_months5) + " <font color='#FF8C00'>" + getString(R.string.nsw_using_more_than_6_months6) + "</font> " + getString(R.string.nsw_using_more_than_6_months7)
				+ " <font color='#FF0000'>50%</font> " + getString(R.string.nsw_using_more_than_6_months8) + "!!!"), TextView.BufferType.SPANNABLE);
		String day = getString(R.string.nsw_day3), left = getString(R.string.nsw_left1);
		// Word forms by count: 1 uses day1/left1, 2 to 4 use day2/left2, 5 and up use day3/left2,
		// and 0 or less keeps day3/left1.
		if (daysLeft == 1) {
			day = getString(R.string.nsw_day1);
		} else if (daysLeft >= 2 && daysLeft <= 4) {
			day = getString(R.string.nsw_day2);
			left = getString(R.string.nsw_left2);
		} else if (daysLeft >= 5) {
			left = getString(R.string.nsw_left2);
		}

		daysLeftInfo.setText(Html.fromHtml("<font color='#FF8C00'>" + daysLeft + " " + day + " " + left + "</font>"), TextView.BufferType.SPANNABLE);
		// Premium users never see the buy button, even when the banner itself is requested
		// visible.
		if (AppInstance.isPremium()) {
			visible = false;
		}
		Button button = (Button) findViewById(R.id.btnChristmas);
		if (! visible) {
			button.setVisibility(View.GONE);
		} else {
			button.setVisibility(View.VISIBLE);
		}
		if (daysLeft == 1) {
			button.setBackgroundColor(Color.RED);
			button.setTextColor(Color.WHITE);
		} else {
			button.setBackgroundColor(Color.YELLOW);
			button.setTextColor(Color.BLACK);
		}
		button.setOnClickListener(new CloudActionClickListener(this));
	}

	/**
	 * Prepares storage before the layout is chosen. It records a default external storage if none
	 * is set, hands resources to the store and migrates external data inward. On KitKat and newer
	 * it moves backups into the primary storage's nswBackup folder. It then branches on
	 * storage_destination and finally publishes the backup path for sync.
	 */
	static void doOnResume(NSWalletLogin login) {
		// Goes through callSuperOnResume because a static method cannot call super directly.
		login.callSuperOnResume();
		logDebug("DO ON RESUME");
		SharedPreferences preferences = AppInstance.getDefaultPreferences();
		login.firstRun = false;
		if (preferences.getString("current_external_storage", null) == null && BackupManager.hasWritableStorage()) {
			preferences.edit().putString("current_external_storage", findMatchingStorage(BackupManager.defaultBackupPath())).commit();
		}
		logDebug("setNSWResources");
		WalletStore.setResources(login.getResources());
		migrateStorage();
		try {
			login.backupMoved = false;
			if (BackupManager.isKitKatOrNewer()) {
				AppInstance.getDefaultPreferences().edit().putString("mounted_storages", null).commit();
				String backupPath = AppInstance.getDefaultPreferences().getString("backup_path", BackupManager.defaultBackupPath());
				String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
				// move backups from outside the primary external storage into its backup folder
				if (!backupPath.contains(externalRoot)) {
					File oldBackupDirectory = new File(backupPath);
					if (oldBackupDirectory.exists() && oldBackupDirectory.canRead()) {
						String newBackupPath = externalRoot + "/nswBackup";
						File newBackupDirectory = new File(newBackupPath);
						if (newBackupDirectory.exists() && newBackupDirectory.canRead()) {
							File[] backups = oldBackupDirectory.listFiles();
							int copiedCount = 0;
							for (File backup : backups) {
								File target = new File(newBackupDirectory, backup.getName());
								// Files already present under the same name are not overwritten.
								// backup_path switches to the new folder even when nothing was
								// copied, but backupMoved is only set when at least one file was.
								if (!target.exists()) {
									BackupManager.copyFile(backup, target);
									copiedCount++;
								}
							}
							AppInstance.getDefaultPreferences().edit().putString("backup_path", newBackupPath).commit();
							login.backupMoved = copiedCount > 0;
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure during the move, including a null file listing, falls back to primary
			// storage's nswBackup as the backup path.
			AppInstance.getDefaultPreferences().edit()
					.putString("backup_path", Environment.getExternalStorageDirectory().getAbsolutePath() + "/nswBackup").commit();
			e.printStackTrace();
		}
		logDebug("2.02 workaround");
		Integer storageDestination = preferences.getInt("storage_destination", 0);
		logDebug("storageDest " + storageDestination);
		// migrateStorage runs first, so external data it copied arrives here as 2, and a missing
		// external file as 0. A value of 0 marks a first run and cleans icons; 1 or 2 opens the
		// store; anything else closes the screen.
		switch (storageDestination) {
		case 0:
			login.firstRun = true;
			login.isNewInstall = true;
			IconSetManager.cleanupIcons();
			break;
		case 1:
		case 2:
			login.initLogin(storageDestination.intValue());
			break;
		default:
			login.finish();
			break;
		}
		// The backup path is published as nssync_path_value in a world-readable preferences file,
		// with the relative name nswBackup when no path is set.
		SharedPreferences syncPreferences = login.getSharedPreferences("nssync_path", Context.MODE_WORLD_READABLE);
		if (!preferences.getString("backup_path", "").equals("")) {
			syncPreferences.edit().putString("nssync_path_value", preferences.getString("backup_path", "")).commit();
		} else {
			syncPreferences.edit().putString("nssync_path_value", "nswBackup").commit();
		}
		logDebug("set global path");
		IconSetManager.cleanupIcons();
	}

	final void openRestore() {
		Intent restoreIntent = new Intent(getApplicationContext(), Ac_Restore.class);
		restoreIntent.putExtra("_startMode", 0);
		startActivity(restoreIntent);
	}

	/**
	 * Completes setup after doOnResume. It resets premium-only settings for non-premium users,
	 * works out which offer applies and arranges recovery for a first run. It then shows the
	 * backup-moved notice, lays out the new-install or login views, counts starts and may open
	 * offer or rating dialogs. It expects isNewInstall, firstRun and backupMoved to be set
	 * already.
	 */
	static void finishInit(NSWalletLogin login) {
		SharedPreferences preferences = AppInstance.getDefaultPreferences();
		preferences.edit().putBoolean("icons_backup", false).commit();
		// Non-premium users have premium options such as themes, fonts, auto-login and the
		// password tip switched back to defaults on every start.
		if (!AppInstance.isPremium()) {
			preferences.edit().putString("themes", "0").commit();
			preferences.edit().putBoolean("recently", false).commit();
			preferences.edit().putBoolean("mostly", false).commit();
			preferences.edit().putBoolean("expired", false).commit();
			preferences.edit().putBoolean("social_icons", false).commit();
			preferences.edit().putBoolean("auto_login", false).commit();
			preferences.edit().putString("fonts_list", "0").commit();
			preferences.edit().putString("password_tip", null).commit();
		}
		login.promoType = null;
		if (!AppInstance.isPremium()) {
			long now = new Date().getTime();
			long usageStart = AppInstance.getDefaultPreferences().getLong("start_app_using_for_marketing_action", 0L);
			long promoStart = AppInstance.getDefaultPreferences().getLong("start_marketing_more_than_six_months", 0L);
			long lastPromo = AppInstance.getDefaultPreferences().getLong("start_last_more_than_six_month", 0L);
			// The first start only records the usage start time; no offer can appear until a later
			// start.
			if (usageStart == 0L) {
				AppInstance.getDefaultPreferences().edit().putLong("start_app_using_for_marketing_action", now).commit();
			} else {
				// Months are 30-day blocks, so 200 days of use gives 6.
				long monthsSinceStart = (now - usageStart) / 1000L / 60L / 60L / 24L / 30L;
				if (promoStart != 0L) {
					long promoElapsed = now - promoStart;
					// Days left is 7 minus whole elapsed days; 2.5 days after the offer started
					// gives 5. The offer expires after 604,800,000 ms, which is seven days, and
					// the start time is then cleared.
					long promoDaysLeft = 7L - promoElapsed / 1000L / 60L / 60L / 24L;
					// the six months offer lasts one week
					if (promoElapsed > 604800000L) {
						AppInstance.getDefaultPreferences().edit().putLong("start_marketing_more_than_six_months", 0L).commit();
					} else {
						login.promoType = MarketingStage.USING_MORE_6_MONTHS;
						login.daysLeft = (int) promoDaysLeft;
						login.monthsUsed = (int) monthsSinceStart;
					}
				} else if (monthsSinceStart >= 6L && now - lastPromo > 15552000000L) {
					AppInstance.getDefaultPreferences().edit().putLong("start_marketing_more_than_six_months", now).commit();
					AppInstance.getDefaultPreferences().edit().putLong("start_last_more_than_six_month", now).commit();
					login.promoType = MarketingStage.USING_MORE_6_MONTHS;
					login.monthsUsed = (int) monthsSinceStart;
					login.daysLeft = 7;
				}
			}
			long currentTime = new Date().getTime();
			long firstUse = AppInstance.getDefaultPreferences().getLong("start_app_using_for_marketing_action", 0L);
			long twoFourMonthsShown = AppInstance.getDefaultPreferences().getLong("using_more_than_two_four_month", 0L);
			// -1 means the two/four months offer was already shown twice
			if (twoFourMonthsShown != -1L) {
				if (firstUse == 0L) {
					AppInstance.getDefaultPreferences().edit().putLong("start_app_using_for_marketing_action", currentTime).commit();
				} else {
					// 5,184,000,000 ms is 60 days. After 60 days of use the offer first appears
					// with bracket 2 and records its time. Sixty days after that it appears with
					// bracket 4 and stores -1 so it never returns. When the six-month offer holds
					// promoType, nothing is recorded, so the same bracket is tried again next
					// start.
					boolean usedTwoMonths = currentTime - firstUse > 5184000000L;
					boolean twoMonthsSinceShown = false;
					if (twoFourMonthsShown > 0L) {
						twoMonthsSinceShown = currentTime - twoFourMonthsShown > 5184000000L;
					}
					if (usedTwoMonths && twoFourMonthsShown == 0L) {
						login.usageBracket = 2;
						if (login.promoType == null) {
							login.promoType = MarketingStage.USING_MORE_2_4_MONTHS;
							AppInstance.getDefaultPreferences().edit().putLong("using_more_than_two_four_month", currentTime).commit();
						}
					} else if (twoMonthsSinceShown) {
						login.usageBracket = 4;
						if (login.promoType == null) {
							login.promoType = MarketingStage.USING_MORE_2_4_MONTHS;
							AppInstance.getDefaultPreferences().edit().putLong("using_more_than_two_four_month", -1L).commit();
						}
					}
				}
			}
		}
		// First run: unless the user is returning from cloud settings, cloud editions ask to
		// configure the cloud, and others search for local backups. On return from cloud settings,
		// the latest cloud backup is offered when one exists; with no active cloud or no backup,
		// the local search runs instead.
		if (login.firstRun) {
			if (login.pendingAction != NavigationTarget.WENT_FOR_CONFIGURE_CLOUD) {
				if (AppInstance.isCloud()) {
					try {
						AlertDialog.Builder builder = new AlertDialog.Builder(login);
						builder.setTitle(R.string.nsw_cloud_settings);
						builder.setMessage(R.string.nsw_configure_cloud);
						builder.setIcon(R.drawable.nswalletlogo_medium);
						builder.setPositiveButton(R.string.nsw_ok, new ConfigureCloudListener(login));
						builder.setNegativeButton(R.string.nsw_no, new ContinueListener(login));
						// The guard keeps a repeated finishInit from stacking a second
						// configure-cloud prompt while one is showing.
						if (login.dialog == null || !login.dialog.isShowing()) {
							login.dialog = builder.create();
							login.dialog.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					login.smartRecovery();
				}
			} else {
				try {
					if (CloudManager.getInstance().getActiveType() == CloudType.NONE) {
						login.smartRecovery();
					} else {
						String latestBackup = CloudManager.getInstance().getLatestBackupName();
						if (latestBackup != null && !latestBackup.equals("")) {
							login.showCloudChooser(latestBackup);
						} else {
							login.smartRecovery();
						}
					}
				} catch (CloudVersionException e) {
					// cloud not reachable: continue without offering a cloud backup
				}
			}
		} else if (AppInstance.isCloud() && login.isNewInstall) {
			try {
				String latestBackup = CloudManager.getInstance().getLatestBackupName();
				if (latestBackup != null && !latestBackup.equals("")) {
					login.showCloudChooser(latestBackup);
				}
			} catch (CloudVersionException e) {
				// cloud not reachable: continue without offering a cloud backup
			}
		}
		if (login.backupMoved) {
			AlertDialog.Builder builder = new AlertDialog.Builder(login);
			builder.setTitle("NS Wallet");
			builder.setMessage(R.string.nsw_backup_moved);
			builder.setPositiveButton(R.string.nsw_ok, new DialogOkListener(login));
			builder.show();
		}
		// A true social_icons setting hides the social buttons; non-premium users have it forced
		// to false above, so they always see them.
		boolean showSocial = !AppInstance.getDefaultPreferences().getBoolean("social_icons", false);
		LinearLayout socialLayout = (LinearLayout) login.findViewById(R.id.linearSocialButtons);
		if (socialLayout != null) {
			if (!showSocial) {
				socialLayout.setVisibility(View.GONE);
			} else {
				socialLayout.setVisibility(View.VISIBLE);
			}
		}
		if (login.isNewInstall) {
			login.layoutState = LoginMode.NEW_INSTALL;
		} else {
			login.layoutState = LoginMode.LOGIN;
		}
		login.updateMessageView(true);
		// Both layouts first hide every login view, clearing typed text, and then show only what
		// they need. New installs add the confirm field.
		if (login.layoutState == LoginMode.NEW_INSTALL) {
			logDebug("LAYOUT_STATES.NEW_INSTALL");
			login.hideLoginViews();
			login.setupPasswordField();
			if (login.confirmField == null) {
				login.confirmField = (EditText) login.findViewById(R.id.editPassConfirm);
			}
			if (login.confirmField != null) {
				login.confirmField.setVisibility(View.VISIBLE);
			}
			login.setupLoginButton();
			login.updateMessageView(true);
			login.setCloudVisible(AppInstance.isCloud());
		} else if (login.layoutState == LoginMode.LOGIN) {
			logDebug("LAYOUT_STATES.LOGIN");
			login.hideLoginViews();
			login.setupPasswordField();
			login.setupLoginButton();
			login.updateMessageView(true);
			login.setCloudVisible(AppInstance.isCloud());
			// promoType can only be set for non-premium users, so here the six-month banner
			// replaces the premium message in login mode.
			if (!AppInstance.isPremium() && login.isPromoActive() && login.promoType == MarketingStage.USING_MORE_6_MONTHS) {
				login.updateMessageView(false);
				login.showChristmasBanner(true);
			}
		}
		LinearLayout spinnerLayout = (LinearLayout) login.findViewById(R.id.linearLayoutLoginSpinner);
		if (spinnerLayout != null) {
			spinnerLayout.setVisibility(View.VISIBLE);
		}
		// The buy-premium button is hidden for premium users and while any offer is active.
		boolean showBuyPremium = !AppInstance.isPremium() && !login.isPromoActive();
		Button buyPremiumButton = (Button) login.findViewById(R.id.buttonBuyPremium);
		if (buyPremiumButton != null) {
			if (!showBuyPremium) {
				buyPremiumButton.setVisibility(View.GONE);
			} else {
				buyPremiumButton.setVisibility(View.VISIBLE);
			}
		}
		SharedPreferences counterPreferences = AppInstance.getDefaultPreferences();
		// The counter defaults to 1, so the first stored value is 2. On every hundredth start, for
		// example 100 or 200, non-premium users get a premium offer. Premium users get a rating
		// request instead, unless rate_us_popup has been set.
		int startsCounter = counterPreferences.getInt("starts_counter", 1) + 1;
		counterPreferences.edit().putInt("starts_counter", startsCounter).commit();
		// every hundredth start: offer premium, or ask for a rating
		if (startsCounter % 100 == 0) {
			if (!AppInstance.isPremium()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(login);
				builder.setTitle(R.string.nsw_premium_title);
				builder.setCancelable(false);
				builder.setMessage(login.getString(R.string.nsw_start_counter_part1) + " " + startsCounter + " "
						+ login.getString(R.string.nsw_start_counter_part2));
				builder.setNegativeButton(R.string.nsw_btn_later, new DialogIgnoreListener(login));
				builder.setPositiveButton(R.string.nsw_premium_btn, new ReauthAltListener(login));
				builder.create().show();
			} else if (!AppInstance.getDefaultPreferences().getBoolean("rate_us_popup", false)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(login);
				builder.setTitle(R.string.nsw_rate_it);
				builder.setCancelable(false);
				builder.setMessage(R.string.nsw_rate_us_message);
				builder.setNegativeButton(R.string.nsw_rate_us_no_btn, new DialogCancelListener(login));
				builder.setNeutralButton(R.string.nsw_btn_later, new RateUsLaterListener(login));
				builder.setPositiveButton(R.string.nsw_rate_it_text, new RateUsAcceptListener(login));
				builder.create().show();
			}
		}
		// The two/four-month dialog only appears when that offer won promoType, so it never shows
		// alongside the six-month banner.
		if (login.promoType == MarketingStage.USING_MORE_2_4_MONTHS && (login.usageBracket == 2 || login.usageBracket == 4)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(login);
			builder.setTitle("NS Wallet");
			builder.setMessage(login.getString(R.string.nsw_using_more_than_2_4_months_message1) + " " + login.usageBracket + " "
					+ login.getString(R.string.nsw_using_more_than_2_4_months_message2));
			builder.setPositiveButton(R.string.nsw_premium_btn, new ResetAndRetryListener(login));
			builder.setNegativeButton(R.string.nsw_btn_later, new ResetListener(login));
			builder.show();
		}
	}

	/**
	 * Shows the stored password tip; with no tip nothing happens, and onPrepareOptionsMenu hides
	 * the menu item in that case.
	 */
	final void showPasswordTip() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		CharSequence passwordTip = settings.getString("password_tip", null);
		if (passwordTip != null) {
			AlertDialog.Builder tipBuilder = new AlertDialog.Builder(this);
			tipBuilder.setTitle(R.string.nsw_password_tip);
			tipBuilder.setMessage(passwordTip);
			tipBuilder.setPositiveButton(R.string.nsw_ok, new DialogNeutralListener(this));
			tipBuilder.show();
		}

	}

	final boolean isPromoActive() {
		return promoType != null;
	}

	final void rateApp() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
	}

	/**
	 * Clears and hides the login fields before leaving, and clears themeApplied so the next
	 * onResume applies the theme again.
	 */
	final void openMainScreen() {
		hideLoginViews();
		themeApplied=false;
		startActivity(new Intent(getApplicationContext(), NSWalletMainScreen.class));
	}

	/**
	 * Shows a non-cancelable progress dialog and starts FindBackupTask; the dialog stays up until
	 * dismissProgress is called.
	 */
	final void smartRecovery() {
		logDebug("smart recovery");
		showProgress(R.string.nsw_searching_for_backups);
		FindBackupTask task = new FindBackupTask(this);
		task.execute(null, null, null);
	}

	/**
	 * No question is asked: internal storage (2) is stored and the store is opened there.
	 */
	static void askForStorageDestination(NSWalletLogin login) {
		logDebug("ask4storageDestination() begin");
		SharedPreferences.Editor editor = AppInstance.getDefaultPreferences().edit();
		editor.putInt("storage_destination", 2);
		editor.commit();
		login.initLogin(2);
		logDebug("ask4storageDestination() done");
	}

	/**
	 * Hides every child of the login container and blanks every EditText among them, so a typed
	 * password does not survive. It assumes the container exists, because it is not null-checked.
	 */
	final void hideLoginViews() {
		LinearLayout spinnerLayout = (LinearLayout) findViewById(R.id.linearLayoutLoginSpinner);
		for (int i = 0; i < spinnerLayout.getChildCount(); i++) {
			View child = spinnerLayout.getChildAt(i);
			if (child != null) {
				child.setVisibility(View.GONE);
				if (child instanceof EditText) {
					((EditText) child).setText("");
				}
			}
		}
		updateMessageView(false);
		showChristmasBanner(false);
		setCloudVisible(false);
	}

	/**
	 * Restarts from the app's launch intent in a new task with the existing stack cleared above
	 * it.
	 */
	static void relaunch(NSWalletLogin login) {
		Intent launchIntent = login.getApplicationContext().getPackageManager()
				.getLaunchIntentForPackage(login.getApplicationContext().getPackageName());
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		login.startActivity(launchIntent);
	}

	/**
	 * The field is cached after the first lookup, so the AutoLoginTextWatcher is attached only
	 * once across repeated layouts.
	 */
	final void setupPasswordField() {
		if (passwordField == null) {
			passwordField = (EditText) findViewById(R.id.editPassword);
			passwordWatcher = new AutoLoginTextWatcher(this);
			if (passwordField != null) {
				passwordField.addTextChangedListener(passwordWatcher);
			}
		}
		if (passwordField != null) {
			passwordField.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The button text depends on layoutState: create-storage for new installs, login otherwise.
	 */
	final void setupLoginButton() {
		if (loginButton == null) {
			loginButton = (Button) findViewById(R.id.buttonLogin);
		}
		if (loginButton != null) {
			loginButton.setText(R.string.nsw_create_storage);
			loginButton.setVisibility(View.VISIBLE);
			if (layoutState == LoginMode.NEW_INSTALL) {
				loginButton.setText(R.string.nsw_create_storage);
			} else {
				loginButton.setText(R.string.nsw_button_login);
			}
		}
	}

	static void initInternalLogin(NSWalletLogin login) {
		login.initLogin(2);
	}

	/**
	 * Non-cancelable notice used when restore needs writable storage that is not available.
	 */
	final void showExtCardNotFound() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.app_name);
		builder.setIcon(R.drawable.nswalletlogo_medium);
		builder.setCancelable(false);

		builder.setMessage(getString(R.string.nsw_ext_card_not_found));
		builder.setNegativeButton(R.string.nsw_close, new DialogCloseListener(this) );
		builder.create().show();
	}

	/**
	 * Offers the backup found by smart recovery, with the first of three choices preselected;
	 * RestoreChoiceListener reads the selection from the list view.
	 */
	static void showSmartRecoveryChooser(NSWalletLogin login) {
		AlertDialog.Builder builder = new AlertDialog.Builder(login);
		builder.setTitle(R.string.nsw_restore);
		builder.setIcon(R.drawable.nswalletlogo_medium);
		builder.setMessage(login.getString(R.string.nsw_smart_msg) + " " + login.smartBackup.name + "?");
		ArrayList<String> listItems = new ArrayList<String>();
		listItems.add(login.getString(R.string.nsw_smart_btn_positive));
		listItems.add(login.getString(R.string.nsw_smart_btn_neutral));
		listItems.add(login.getString(R.string.nsw_smart_btn_negative));
		ListView choiceList = new ListView(login);
		choiceList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		choiceList.setAdapter(new ArrayAdapter<String>(login, android.R.layout.simple_list_item_single_choice, listItems));
		choiceList.setItemChecked(0, true);
		builder.setView(choiceList);
		builder.setPositiveButton(R.string.nsw_btn_choose, new RestoreChoiceListener(login, choiceList));
		builder.setNegativeButton(R.string.nsw_cancel, new ClearBackupCancelListener(login));
		builder.create().show();
	}

	static void resetUsageBracket(NSWalletLogin login) {
		login.usageBracket = 0;
	}

	static void clearPromo(NSWalletLogin login) {
		login.promoType = null;
	}

	/**
	 * Every activity result is forwarded to PurchaseManager, whatever its request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PurchaseManager.getInstance();
		PurchaseManager.handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Back finishes the login screen rather than returning to a previous one.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}


	/**
	 * Opens the preferences screen; the "cloud screen" extra asks it to show cloud settings.
	 */
	public void onConfigureCloudServices(View view) {
		Intent intent = new Intent(getApplicationContext(), Ac_Preference.class);
		intent.putExtra("cloud screen", "cloud screen");
		startActivity(intent);
	}

	/**
	 * Records the language when the default locale has a country, then applies language and base
	 * theme before super.onCreate and setContentView so the inflated layout uses them. The cloud
	 * fragment is found by tag first, then by its layout id.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		logDebug("ON CREATE");
		SharedPreferences settings = AppInstance.getDefaultPreferences();
		if (Locale.getDefault().getCountry().length() > 0) {
			settings.edit().putString("current_default_language", Locale.getDefault().getLanguage()).commit();
		}
		ThemeManager.applyLanguage(getBaseContext());
		logDebug("setLocale done\t");
		ThemeManager.applyBaseTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_screen);
		cloudFragment = (LoginScreenCloudFragment) getFragmentManager().findFragmentByTag("cloud");
		if (cloudFragment == null) {
			cloudFragment = (LoginScreenCloudFragment) getFragmentManager().findFragmentById(R.id.loginScreenCloudFragment);
		}
		failedAttempts = 0;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_logon, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Unbinds the purchase service and closes any progress dialog as the activity goes away;
	 * failures are only printed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			PurchaseManager.getInstance().unbind2(getApplicationContext());
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
			logDebug(Log.getStackTraceString(e));
		}

	}

	/**
	 * Opens the social page in whatever app handles view intents.
	 */
	public void onFaceClick(View view) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://www.facebook.com/examplesoft"));
		startActivity(intent);
	}

	/*** Passcode handling code ****/

	public void onLogin(View view) {
		// Reads both fields fresh from the layout instead of the cached fields. A WalletException
		// while creating the wallet restarts the app.
		final EditText passwordField = (EditText) findViewById(R.id.editPassword);
		final EditText confirmField = (EditText) findViewById(R.id.editPassConfirm);
		try {
			Animation animShake = AnimationUtils.loadAnimation(this, R.anim.shake);
			// In login mode, the password is checked on a separate thread behind a non-cancelable
			// progress dialog. On a new install, both fields must be non-empty and equal before
			// createWallet and the main screen.
			if (layoutState == LoginMode.LOGIN) {
				if (passwordField.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(), R.string.nsw_pass_empty, Toast.LENGTH_SHORT).show();
					passwordField.startAnimation(animShake);
					return;
				} else {
					showProgress(R.string.nsw_checking_credentials);
					PasswordCheckRunnable passwordCheckRunnable = new PasswordCheckRunnable(this,passwordField);
					new Thread(passwordCheckRunnable).start();
				}
			} else if (layoutState == LoginMode.NEW_INSTALL) {
				logDebug("new install onLogin");
				String first = passwordField.getText().toString();
				String second = confirmField.getText().toString();
				if (first.equals("")) { 
					passwordField.startAnimation(animShake);
					Toast.makeText(getApplicationContext(), R.string.nsw_pass_empty, Toast.LENGTH_SHORT).show();
				} else if (!second.equals(first)) {
					passwordField.startAnimation(animShake);
					confirmField.startAnimation(animShake);
					Toast.makeText(getApplicationContext(), R.string.nsw_pass_confirm_failed, Toast.LENGTH_SHORT).show();
				} else {
					WalletStore.getInstance().createWallet(first);
					openMainScreen();
					return;
				}
			}
		} catch (WalletException e) {
			logDebug(Log.getStackTraceString(e));
			AppInstance.restartApp();
		}
	}

	/**
	 * Restore requires writable storage and otherwise shows the card-not-found notice and reports
	 * the item as unhandled; unknown items go to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.itemRestore:
			if (!BackupManager.hasWritableStorage()) {
				showExtCardNotFound();
				result = false;
				break;
			}
			openRestore();
			break;
		case R.id.itemTips:
			showPasswordTip();
			break;
		case R.id.itemAbout2:
			Intent intent = new Intent(getApplicationContext(), NSWalletAbout.class);
			startActivity(intent);
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Premium pitch dialog: Close dismisses it, and the premium button goes to ReauthListener.
	 */
	public void onPremuimClick(View view) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.nsw_premium_title);
		dialog.setCancelable(false);
		dialog.setMessage(R.string.premium_list);
		dialog.setNegativeButton(R.string.nsw_close, new DialogDismissListener(this) );
		dialog.setPositiveButton(R.string.nsw_premium_btn, new ReauthListener(this) );
		dialog.create().show();
	}

	/**
	 * Rebuilds the menu each time it is prepared and hides the tips item when no password tip is
	 * stored; onResume invalidates the menu so this runs again.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		getMenuInflater().inflate(R.menu.menu_logon, menu);
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		if (settings.getString("password_tip", null) == null) {
			menu.findItem(R.id.itemTips).setVisible(false);
		}
		return true;
	}

	public void onRateClick(View view) {
		rateApp();
	}

	/**
	 * An "exit" extra set to true finishes the screen. After the theme is applied, all login views
	 * are hidden and a new InitTask is started on each resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (getIntent()!=null && getIntent().hasExtra("exit")) {
			if (getIntent().getBooleanExtra("exit",false)) finish();
		}
		if (!themeApplied) {
			ThemeManager.applyThemeToActivity(getApplicationContext(), this);
			themeApplied=true;
		}
		invalidateOptionsMenu();
		logDebug("set theme done");

		hideLoginViews();
		logDebug("hide everything done");
		Log.d("OLOLOG","longer task");
		checkTask = new InitTask(this);
		checkTask.execute(new Void[]{null, null, null});
	}

	/**
	 * Shares text that includes the app's store page, built from the package name.
	 */
	public void onShareClick(View view) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		String subject = getString(R.string.nsw_share_subject);
		String text = getString(R.string.nsw_share_text) + " " +"https://play.google.com/store/apps/details?id=" + getPackageName();
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		startActivity(Intent.createChooser(intent, getString(R.string.nsw_share_via)));
	}

	/**
	 * Closes the progress dialog and the configure-cloud prompt when the screen is no longer
	 * visible; failures are only printed.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		try {
			dismissProgress();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
			logDebug(Log.getStackTraceString(e));
		}
	}

	/**
	 * Opens the second social page in whatever app handles view intents.
	 */
	public void onTwittClick(View view) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://www.twitter.com/examplesoft"));
		startActivity(intent);
	}

	/**
	 * Moves external wallet data into internal storage. It applies unless storage_destination is
	 * already 2, and looks for nswallet.dat under the recorded external storage. A missing or
	 * unreadable file resets the destination to 0. After a successful copy, the destination
	 * becomes 2 and the icons are copied across. Errors are only printed.
	 */
	static void migrateStorage() {
		try {
			SharedPreferences preferences = AppInstance.getDefaultPreferences();
			int currentStorage = 0;
			File oldDataFile,dataDirectory,iconDirectory,oldIconDirectory,oldDataFileDirectory;
			if ((currentStorage = preferences
					.getInt("storage_destination", 0)) != 2) {
				String storagePath = preferences.getString("current_external_storage", null);
				dataDirectory = new File(storagePath + "/nswallet");
				if (! dataDirectory.exists()) {
					dataDirectory.mkdirs();
				}
				oldDataFile = new File(dataDirectory, "nswallet.dat");
				if (!oldDataFile.exists() || !oldDataFile.canRead() ) {
					preferences.edit().putInt("storage_destination",0).commit();
				}
				else {
					File newDataFile = BackupManager.getInternalDataFile();
					String newIconFolderPath = IconSetManager.getIconDirectory();
					if (newDataFile!=null) {
						if (BackupManager.copyFile(oldDataFile,newDataFile)) {
							preferences.edit().putInt("storage_destination",2).commit();
						}
						currentStorage = preferences.getInt("storage_destination", 0);
						oldDataFileDirectory = oldDataFile.getParentFile();
						oldIconDirectory = new File(dataDirectory, "icons");
						iconDirectory = new File(IconSetManager.getIconDirectory());
						IconSetManager.copyRecursive(oldIconDirectory,iconDirectory);
						// Before KitKat, the old icons and every file in the old data folder are
						// deleted once the data file was copied.
						if (!BackupManager.isKitKatOrNewer() && currentStorage == 2) {
							if (IconSetManager.cleanupIcons()) {
								if (oldIconDirectory.listFiles()!=null) {
									for (File icon:oldIconDirectory.listFiles()) {
										icon.delete();
									}
									oldIconDirectory.delete();
								}
							}
							if (oldDataFileDirectory!=null && oldDataFileDirectory.listFiles()!=null) {
								for (File fileInFolder:oldDataFileDirectory.listFiles()) {
									fileInFolder.delete();
								}
							}
							else {
								oldDataFile.delete();
							}
						}
					}
				}
			}
		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gives the static doOnResume a way to reach Activity.onResume.
	 */
	private void callSuperOnResume() {
		super.onResume();
	}
}
