/*
 * Interface listing the operations of the wallet store: folder and item navigation, entry, field
 * and label editing, cut, copy and paste, search, passwords, and CSV, XML and text import and
 * export.
 */
package com.lanrara.nswallet;

import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public interface WalletService {

  public ArrayList getCsvLabels();
  public void clearTxtExport();
  public CsvRecord getEditingField();
  public WalletItem getCurrentEntry();
  public WalletItem getSelectedEntry();
  public String getCurrentPath();
  public String getSearchQuery();
  public boolean hasSearchResults();
  public void cancelSearch();
  public boolean hasImportRoot();
  public int getPendingImportType();
  public ArrayList getCsvItems();
  public String createLabel(String labelName, String valueType);
  public ArrayList getLabels(Integer type, boolean forceReload);
  public void copyField(CsvRecord field);
  public void setFieldPosition(CsvRecord field, int position);
  /**
   * SaveItemClickListener picks this or copyField by the folder-open, menu id and header checks.
   */
  public void copyEntry(WalletItem entry);
  public void writeParsedXml(Object handler);
  public void addSystemLabels(boolean overwrite);
  public boolean isWalletXml(File file);
  /**
   * Reads a CSV file split by the given delimiter into the items and labels kept for the import.
   */
  public boolean parseCsv(File file, char delimiter);
  public boolean checkPassword(String password);
  public boolean changeMasterPassword(String password, int count, Object handler);
  public boolean writeRecords(ArrayList items, ArrayList labels, Object handler);
  public void setEditingField(CsvRecord field);
  /**
   * RemoveClickListener calls this only when a folder is open or the context came from a header.
   */
  public void cutEntry(WalletItem entry);
  public void setPendingXmlImport(File file);
  /**
   * Writes the CSV export; pairs with parseCsv, since both take the delimiter as one char.
   */
  public boolean exportCsv(File file, char delimiter);
  public void saveField(String type, String value);
  public boolean writeParsedCsv(Object handler);
  public boolean login(String password);
  public void recordClick(WalletItem entry);
  public void openEntryById(String id);
  public void setItemIcon(String itemId, String icon);
  public boolean hasClipboard();
  public boolean parseXmlHasConflicts(File file);
  public void clearClipboard();
  public void showEntry(WalletItem entry);
  public void exportXml(File file);
  /**
   * DeleteItemClickListener passes the selected entry's id here and reloads the list even if this
   * throws.
   */
  public void goToEntry(String id);
  public void setLabelIcon(String fieldType, String icon);
  public boolean canPasteItem();
  public void setPendingCsvImport(File file);
  public WalletItem createFolder(String name);
  public void renameLabel(String fieldType, String labelName);
  public String getParentPath(WalletItem entry);
  public void paste();
  public WalletItem createItem(String name);
  public void updateName(String id, String name);
  /**
   * OpenIconsClickListener calls this before getSelectedEntry, whose isFolder then chooses the
   * icon grid or the icon list.
   */
  public void selectEntry(WalletItem entry);
  public String getClipboardName();
  public FieldTypeItem getLabel(String fieldType);
  public void setImportRoot(WalletItem root);
  public Drawable getClipboardIcon();
  public ArrayList getFields(String itemId);
  /**
   * When this returns false, the clipboard action works on the field at a list position. The
   * delete and copy actions do the same when there is no header context.
   */
  public boolean isFolderOpen();
  /**
   * DeleteConfirmClickListener refuses to delete a folder while this returns true and shows a
   * message instead.
   */
  public boolean hasChildren(String itemId);
  public void reloadCurrentEntry();
  /**
   * Takes the fieldId of a record, and the caller reloads the list afterwards.
   */
  public void deleteField(String fieldId);
  public boolean isAtRoot();
  public boolean canDeleteLabel(String fieldType);
  public boolean isSynced();
  public void deleteLabel(String fieldType);
  public String getPassword();
  public void deleteItem(String itemId);
  /**
   * DeleteConfirmClickListener calls this after deleting an entry from a header context, before
   * reloading the list.
   */
  public boolean goUp();
  /**
   * Returns the text encrypted with the master password, as stored in the database.
   */
  public byte[] encryptText(String text);
  public Date getLastModified();
  public void createRoot(String password);
  public int getReencryptionCount();
  public void createWallet(String password);
  public ArrayList listAll();
  /**
   * Looks the value type of a label up by its field type code ("text" when none is found).
   */
  public String getValueType(String typeCode);
  public ArrayList listFields();
  public void search(String query);
  public boolean hasOldPasswordField();
  public void exportTxt(String itemId);
  public int getStorageType();
  public void close();
  public boolean isChanged();
  public boolean parsePendingXmlHasConflicts();
  public void clearDataExceptRoot();
  public void clearData();
  public boolean isCsvValid();
	
}
