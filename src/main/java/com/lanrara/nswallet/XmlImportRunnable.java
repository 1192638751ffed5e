/*
 * Worker body for the XML import. It writes the parsed XML through the restore activity's handler,
 * reached via the choice listener, and prints any WalletException.
 */
package com.lanrara.nswallet;

final class XmlImportRunnable implements Runnable {
    final XmlImportChoiceListener owner;
    
    XmlImportRunnable(XmlImportChoiceListener xmlImportChoiceListener) {
        this.owner = xmlImportChoiceListener;
    }

    @Override
    public final void run() {
        try {
            WalletStore.getInstance().writeParsedXml(this.owner.owner.handler);
        }
        catch (WalletException ex) {
            ex.printStackTrace();
        }
    }
}
