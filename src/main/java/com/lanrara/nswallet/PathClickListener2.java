/*
 * Click handler on the CSV path label. It clears the CsvExporter singleton's state, then calls
 * begin with the application context and the hosting activity, and RestoreCsvFragment.onResume
 * later reads the chosen file back from that singleton.
 */
package com.lanrara.nswallet;

import android.view.View;

import com.lanrara.nswallet.csv.CsvExporter;

/**
 * Handles the operation of opening the file browser.
 */
final class PathClickListener2 implements View.OnClickListener {
    final RestoreCsvFragment fragment;

    PathClickListener2(RestoreCsvFragment restoreCsvFragment) {
        this.fragment = restoreCsvFragment;
    }

    @Override
    public final void onClick(View v) {
        CsvExporter.getInstance().reset();
        CsvExporter.getInstance().begin(this.fragment.getActivity().getApplicationContext(), this.fragment.getActivity());
    }
}
