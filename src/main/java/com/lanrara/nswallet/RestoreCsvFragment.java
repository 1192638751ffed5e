/*
 * Screen that imports wallet data from a CSV file chosen through the CsvExporter singleton. The
 * user picks a file by tapping the path label, enters a password twice and presses restore, which
 * calls startCsvRestore. After the checks the current data is backed up, and the store is cleared
 * and given a new root with the password. CsvRestoreRunnable then writes the rows on a new thread,
 * while RestoreCsvHandler moves the progress dialog and finally calls showRestoreResult. The
 * exporter's file is what gets imported; importPath only feeds the label text.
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

import com.lanrara.nswallet.csv.CsvExporter;
import com.lanrara.nswallet.pro.R;

import java.io.File;

/**
 * This class restores import data from a formatted CSV file.
 */
public final class RestoreCsvFragment extends Fragment {
    /**
     * The path label lives in the activity's layout, not in this fragment's view, so it is always
     * looked up through getActivity.
     */
    private TextView textViewPath;
    EditText passwordField;
    EditText passConfirmField;
    /**
     * A new dialog is created for each import started; RestoreCsvHandler updates and dismisses it.
     */
    ProgressDialog progressDialog;
    /**
     * Created together with the fragment, so messages from the import thread are handled on the
     * thread that built the fragment.
     */
    Handler handler = new RestoreCsvHandler(this);
    private Button restoreButton;
    /**
     * Start mode passed in the fragment arguments.
     */
    private int startMode;
    /**
     * Represents the path to the csv file being imported.
     */
    private String importPath;

    /**
     * Displays the result of the attempted csv restore operation.
     */
    final void showRestoreResult(boolean noError, String path) {
        // The dialog cannot be cancelled, so Close is its only exit, and Close also finishes the
        // activity. Both outcomes put the path between two lines; only the last line differs.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.nsw_csv_restore_title);
        builder.setIcon(R.drawable.nswalletlogo_medium);
        builder.setCancelable(false);
        if (noError) {
            builder.setMessage(getString(R.string.nsw_csv_restore_title) + "\n" + path + "\n" + getString(R.string.nsw_xml_restore_msg2));
        } else {
            builder.setMessage(getString(R.string.nsw_csv_restore_title) + "\n" + path + "\n" + getString(R.string.nsw_csv_restore_msg2));
        }
        builder.setNegativeButton(R.string.nsw_close, new CancelFinishListener(this));
        builder.create().show();
    }

    /**
     * Checks the password fields, backs up the current wallet data and imports
     * the selected CSV file in the background.
     */
    final void startCsvRestore() {
        // If either field is still unset, both are looked up again in the fragment's own view.
        if (this.passwordField == null || this.passConfirmField == null) {
            this.passwordField = (EditText) getView().findViewById(R.id.editPassword);
            this.passConfirmField = (EditText) getView().findViewById(R.id.editPassConfirm);
        }
        // Any exception in the checks or the setup is printed, and the click simply ends.
        try {
            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            String password = this.passwordField.getText().toString();
            String confirmPassword = this.passConfirmField.getText().toString();
            // Checks run in order: an empty password shakes the first field, a mismatch shakes
            // both, and only matching passwords go on to the file.
            if (password.equals("")) {
                this.passwordField.startAnimation(shake);
                Toast.makeText(getActivity(), R.string.nsw_pass_empty, Toast.LENGTH_SHORT).show();
            } else if (confirmPassword.equals(password)) {
                // A missing or nonexistent exporter file ends the click with no message at all.
                if (!(CsvExporter.getInstance().getFile() == null || !CsvExporter.getInstance().getFile().exists())) {
                    File csvFile = CsvExporter.getInstance().getFile();
                    if (csvFile.exists()) {
                        try {
                            // The backup before restoring is best effort: a failure is printed and
                            // the restore still goes on.
                            BackupManager.createBackup(1, "before csv restore");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // clearData and createRoot must both succeed before the dialog and thread start;
                            // a WalletException shows the failure result instead.
                            WalletStore.getInstance().clearData();
                            WalletStore.getInstance().createRoot(confirmPassword);
                            // The bar starts at 0 of 100; a message with what 2 can later replace
                            // the maximum with its arg1.
                            this.progressDialog = new ProgressDialog(getActivity());
                            this.progressDialog.setMax(100);
                            this.progressDialog.setCancelable(false);
                            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            this.progressDialog.setProgress(0);
                            this.progressDialog.setIcon(R.drawable.nswalletlogo_medium);
                            this.progressDialog.setMessage(getString(R.string.nsw_importing_csv));
                            this.progressDialog.show();
                            // The write runs off the UI thread, and its results come back only as
                            // handler messages.
                            new Thread(new CsvRestoreRunnable(this)).start();
                        } catch (WalletException e2) {
                            e2.printStackTrace();
                            showRestoreResult(false, csvFile.getPath());
                        }
                    } else {
                        // Reached only if the file was gone by the second exists check.
                        showRestoreResult(false, csvFile.getPath());
                    }
                }
            } else {
                this.passwordField.startAnimation(shake);
                this.passConfirmField.startAnimation(shake);
                Toast.makeText(getActivity(), R.string.nsw_pass_confirm_failed, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 888 is handled and resultCode is not checked; an empty or missing path,
        // or no result at all, leaves the shown text as it was.
        switch (requestCode) {
            case 888:
                if (data == null) {
                    return;
                }
                // The extra is stored even when it is null or empty; onResume may later overwrite
                // it from the exporter's file.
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
        // The CSV screen reuses the XML restore layout.
        View view = inflater.inflate(R.layout.restore_xml_fragment, container, false);
        // Both arguments are optional: startMode stays 0 and importPath stays null when their keys
        // are absent.
        if (getArguments() != null) {
            if (getArguments().containsKey("_startMode")) {
                this.startMode = getArguments().getInt("_startMode", 0);
            }
            if (getArguments().containsKey("_csvImportFile")) {
                this.importPath = getArguments().getString("_csvImportFile");
            }
        }
        // The activity's layout must already contain the label when this runs, since it is filled
        // right away.
        this.textViewPath = (TextView) getActivity().findViewById(R.id.textViewPath);
        this.textViewPath.setText(this.importPath);
        this.textViewPath.setOnClickListener(new PathClickListener2(this));
        this.passwordField = (EditText) view.findViewById(R.id.editPassword);
        // The confirm field also comes from the activity; startCsvRestore fetches both fields
        // again from the view when either is null.
        this.passConfirmField = (EditText) getActivity().findViewById(R.id.editPassConfirm);
        this.restoreButton = (Button) view.findViewById(R.id.buttonRestore);
        this.restoreButton.setOnClickListener(new RestoreClickListener(this));
        // If there is no action bar, the exception is only printed and the view is still returned.
        try {
            getActivity().getActionBar().setSubtitle(R.string.nsw_separate_folder_csv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Each time the screen returns, the options menu is rebuilt and the password field styling
        // applied again.
        getActivity().invalidateOptionsMenu();
        ThemeManager.applyPasswordFieldStyle(getActivity());
        // Once a file has been picked through the exporter and the screen resumes, that file's
        // absolute path replaces the label text.
        if (CsvExporter.getInstance().getFile() != null && CsvExporter.getInstance().getFile().exists()) {
            this.importPath = CsvExporter.getInstance().getFile().getAbsolutePath();
            this.textViewPath.setText(this.importPath);
        }
    }
}
