/*
 * Screen that imports wallet data from a wallet XML file. openXmlBrowser launches
 * NSWalletFileBrowser for .xml files under request 666, and its result fills importPath in
 * onActivityResult. restoreXml checks the passwords and the file, backs up the store, may delete
 * and reinitialize the data file, and creates the root. It then hands the import to ExportRunnable
 * on a new thread, with ProgressHandler3 as the handler bound to the fragment. showRestoreResult
 * ends the flow with a Close button handled by DismissAndFinishListener.
 */
package com.lanrara.nswallet;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrara.nswallet.pro.R;

import java.io.File;

/**
 * This class restores import data from a formatted XML file.
 */
public final class RestoreXmlFragment extends Fragment {
    /**
     * The label is found in the activity's layout rather than in this fragment's view.
     */
    private TextView textViewPath;
    EditText passwordField;
    EditText passConfirmField;
    /**
     * Path of the XML file to import.
     */
    String importPath;
    /**
     * Stays null until an import gets past the conflict check; each import that does creates a new
     * one.
     */
    ProgressDialog progressDialog;
    /**
     * Built together with the fragment, so messages posted from the import thread are handled on
     * the thread that created the fragment.
     */
    Handler handler = new ProgressHandler3(this);
    private Button restoreButton;
    private int startMode;

    /**
     * Displays the result of the attempted restore operation.
     */
    final void showRestoreResult(boolean noError, String path) {
        // The dialog cannot be cancelled, so Close is its only exit. The path sits between two
        // lines, and success and failure differ in both the first and the last line.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.nsw_xml_restore_title);
        builder.setIcon(R.drawable.nswalletlogo_medium);
        builder.setCancelable(false);
        if (noError) {
            builder.setMessage(getString(R.string.nsw_xml_restore_title) + "\n" + path + "\n" + getString(R.string.nsw_xml_restore_msg2));
        } else {
            builder.setMessage(getString(R.string.nsw_xml_restore_msg3) + "\n" + path + "\n" + getString(R.string.nsw_xml_restore_msg4));
        }
        builder.setNegativeButton(R.string.nsw_close, new DismissAndFinishListener(this));
        builder.create().show();
    }

    /**
     * Asks NSWalletFileBrowser for a readable .xml file; the answer returns to onActivityResult as
     * request 666, with the path in the "path" extra.
     */
    final void openXmlBrowser() {
        Intent xmlBrowse = new Intent(getActivity(), NSWalletFileBrowser.class);
        xmlBrowse.putExtra("extension", ".xml");
        xmlBrowse.putExtra("read", true);
        startActivityForResult(xmlBrowse, 666);
    }

    /**
     * Checks the password fields, backs up the current wallet data, resets the
     * data file when needed and imports the selected XML file in the background.
     */
    final void restoreXml() {
        // If either field is still unset, both are looked up again in the fragment's own view.
        if (this.passwordField == null || this.passConfirmField == null) {
            this.passwordField = (EditText) getView().findViewById(R.id.editPassword);
            this.passConfirmField = (EditText) getView().findViewById(R.id.editPassConfirm);
        }
        try {
            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            String password = this.passwordField.getText().toString();
            String confirmPassword = this.passConfirmField.getText().toString();
            // Checks run in order: an empty password shakes the first field, a mismatch shakes
            // both, and only matching passwords continue.
            if (password.equals("")) {
                this.passwordField.startAnimation(shake);
                Toast.makeText(getActivity(), R.string.nsw_pass_empty, Toast.LENGTH_SHORT).show();
            } else if (confirmPassword.equals(password)) {
                // A null or empty importPath ends the click silently, before any file or store
                // access.
                if (this.importPath != null && this.importPath.length() > 0) {
                    File xmlFile = new File(this.importPath);
                    // The file must exist and be a wallet XML (isWalletXml) before the wallet is
                    // touched; otherwise the failure result is shown.
                    if (xmlFile.exists() && WalletStore.getInstance().isWalletXml(xmlFile)) {
                        try {
                            // The backup before restoring is best effort: a failure is printed and
                            // the restore continues.
                            BackupManager.createBackup(1, "before xml restore");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // When isChanged returns false, the data file is deleted and the store
                        // reinitialized. When it returns true, that whole block is skipped, the
                        // existing file stays, and the flow goes straight to createRoot.
                        if (!WalletStore.getInstance().isChanged()) {
                            File dataFile = null;
                            int sdcard_policy;
                            try {
                                // getStorageType serves as the storage policy: 0 fails, 1 picks the
                                // external data file, 2 the internal one.
                                sdcard_policy = WalletStore.getInstance().getStorageType();
                                if (sdcard_policy == 0) {
                                    showRestoreResult(false, this.importPath);
                                    return;
                                }
                                switch (sdcard_policy) {
                                    case 1:
                                        dataFile = BackupManager.getExternalDataFile();
                                        break;
                                    case 2:
                                        dataFile = BackupManager.getInternalDataFile();
                                        break;
                                    default:
                                        break;
                                }
                            } catch (Exception e3) {
                                // Any exception while reading the policy or locating the data file
                                // shows the failure result.
                                showRestoreResult(false, this.importPath);
                                return;
                            }
                            // A missing data file stops the restore before close is called, so the
                            // store is left open.
                            if (!dataFile.exists()) {
                                showRestoreResult(false, this.importPath);
                                return;
                            }
                            // close runs before the delete; a delete that returns false stops with
                            // the failure result.
                            WalletStore.getInstance().close();
                            if (!dataFile.delete()) {
                                showRestoreResult(false, this.importPath);
                                return;
                            }
                            try {
                                // The store is reinitialized with the same policy after the old
                                // file is gone. A DataFileUnavailableException is only printed,
                                // and the flow still goes on to createRoot.
                                WalletStore.initialize(sdcard_policy);
                            } catch (DataFileUnavailableException e2) {
                                e2.printStackTrace();
                            }
                        }
                        // The root is created under the password before the file is parsed and
                        // the import starts.
                        WalletStore.getInstance().createRoot(password);
                        // The dialog and import thread start only when parseXmlHasConflicts
                        // returns false; otherwise nothing further is shown.
                        if (!WalletStore.getInstance().parseXmlHasConflicts(xmlFile)) {
                            // The bar starts at 0 of 100; updates from the import thread arrive as
                            // messages on handler.
                            this.progressDialog = new ProgressDialog(getActivity());
                            this.progressDialog.setMax(100);
                            this.progressDialog.setCancelable(false);
                            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            this.progressDialog.setProgress(0);
                            this.progressDialog.setIcon(R.drawable.nswalletlogo_medium);
                            this.progressDialog.setMessage(getString(R.string.nsw_importing_xml));
                            this.progressDialog.show();
                            // ExportRunnable receives this fragment and does the import off the UI
                            // thread.
                            new Thread(new ExportRunnable(this)).start();
                        }
                    } else {
                        showRestoreResult(false, this.importPath);
                    }
                }
            } else {
                // A confirmation that does not match shakes both fields and shows a toast; nothing
                // in the store is touched.
                this.passwordField.startAnimation(shake);
                this.passConfirmField.startAnimation(shake);
                Toast.makeText(getActivity(), R.string.nsw_pass_confirm_failed, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e32) {
            // Any exception in the flow, including one from close or createRoot, is printed and
            // the click ends without a result dialog.
            e32.printStackTrace();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 666 from openXmlBrowser is handled and resultCode is not checked; an empty
        // or missing path, or no result at all, leaves the shown text as it was.
        switch (requestCode) {
            case 666:
                if (data == null) {
                    return;
                }
                // The extra is stored even when it is null or empty, and restoreXml then ends
                // silently on the next restore.
                this.importPath = data.getStringExtra("path");
                if (this.textViewPath == null) {
                    this.textViewPath = (TextView) getActivity().findViewById(R.id.textViewPath);
                }
                if (this.importPath != null && this.importPath.length() > 0) {
                    this.textViewPath.setText(this.importPath);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout that the CSV screen shares.
        View view = inflater.inflate(R.layout.restore_xml_fragment, container, false);
        // Both arguments are optional; "_xmlImportFile" lets the caller preset the path shown on
        // the label and used by restoreXml.
        if (getArguments() != null) {
            if (getArguments().containsKey("_startMode")) {
                this.startMode = getArguments().getInt("_startMode", 0);
            }
            if (getArguments().containsKey("_xmlImportFile")) {
                this.importPath = getArguments().getString("_xmlImportFile");
            }
        }
        // The activity's layout must already contain the label when this runs, since it is filled
        // and wired right away.
        this.textViewPath = (TextView) getActivity().findViewById(R.id.textViewPath);
        this.textViewPath.setText(this.importPath);
        // The label and the restore button each get a click handler that holds this fragment.
        this.textViewPath.setOnClickListener(new ActionClickListener(this));
        this.passwordField = (EditText) view.findViewById(R.id.editPassword);
        // The confirm field also comes from the activity; restoreXml fetches both fields again
        // from the view when either is null.
        this.passConfirmField = (EditText) getActivity().findViewById(R.id.editPassConfirm);
        this.restoreButton = (Button) view.findViewById(R.id.buttonRestore);
        this.restoreButton.setOnClickListener(new SecondActionClickListener(this));
        // If there is no action bar, the exception is only printed and the view is still returned.
        try {
            getActivity().getActionBar().setSubtitle(R.string.nsw_separate_folder_xml);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public final void onResume() {
        // Unlike the CSV screen, no path is refreshed here; importPath changes only through the
        // arguments and onActivityResult.
        super.onResume();
        getActivity().invalidateOptionsMenu();
        ThemeManager.applyPasswordFieldStyle(getActivity());
    }
}
