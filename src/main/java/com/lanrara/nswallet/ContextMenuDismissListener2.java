/*
 * Resets the list's swipe state whenever the context menu closes, including when an option handler
 * cancels it, so a swiped row returns.
 */
package com.lanrara.nswallet;

import android.content.DialogInterface;

final class ContextMenuDismissListener2 implements DialogInterface.OnDismissListener {
	final BackupRestoreFragment owner;
	
	ContextMenuDismissListener2(BackupRestoreFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onDismiss(DialogInterface dlg) {
		owner.listView.resetSwipeState();
	}
}
