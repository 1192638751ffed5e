/*
 * Background task that asks the shared wallet store to write the parsed XML, handing it the
 * restore fragment's handler.
 */
package com.lanrara.nswallet;

final class ExportRunnable implements Runnable {

    final RestoreXmlFragment owner;

    ExportRunnable(RestoreXmlFragment parent) {
        owner = parent;
    }

    @Override
    public final void run() {
        try {
            WalletStore.getInstance().writeParsedXml(owner.handler);
        } catch (WalletException e) {
            // A failure is only printed to the log; nothing is sent to the handler from here.
            e.printStackTrace();
        }
    }

}
