/*
 * Runs the main wallet screen: one list that shows either the entries of the open folder or the
 * fields of the open item, all read from the WalletStore singleton. loadList rebuilds the whole
 * screen from the store after every navigation, paste, import or clear, and picks ItemListAdapter
 * or FieldListAdapter from isFolderOpen. Taps and header clicks open a shared context Dialog,
 * whose actions are listener classes that call back into this screen's static helpers and fields
 * such as contextPosition and contextFromHeader. The lifecycle methods enforce an auto-logout:
 * onPause records lastPauseTime unless returningFromChild is set, and onResume compares the
 * elapsed time with the logout_interval preference before reloading or closing the session.
 */
package com.lanrara.nswallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrara.nswallet.icons.IconSetManager;
import com.lanrara.nswallet.pro.R;
import com.lanrara.nswallet.swipedraglist.DragTouchListener;
import com.lanrara.nswallet.swipedraglist.DynamicListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * The static helpers take the screen as an explicit argument and reach its package-private fields,
 * so the listener classes built with this screen can drive dialogs, reloads and the session
 * without holding their own copy of the state.
 */
public class NSWalletMainScreen extends Activity{
    /**
     * Kept by onCreateOptionsMenu and onPrepareOptionsMenu so that onKeyUp can open the overflow
     * item when the hardware MENU key is released; it stays null until the first menu is built.
     */
    private Menu optionsMenu = null;

    //Pause / Resume
    private static Date lastPauseTime ;
    /**
     * Set to true before any child activity or logout starts. onPause then skips the logout
     * bookkeeping, and onResume resets it to false and reloads without checking the timeout.
     */
    boolean returningFromChild = false ;

    /**
     * Looked up in onCreate and again lazily in loadList; onBackPressed calls resetSwipeState on
     * it, so it must be set before back is handled.
     */
    DynamicListView listView = null;
    /**
     * After loadList builds the adapters, exactly one of itemAdapter and fieldAdapter is non-null,
     * matching isFolderOpen; the other is set to null.
     */
    ItemListAdapter itemAdapter = null;
    FieldListAdapter fieldAdapter = null;

    /**
     * Set by onBackPressed to the entry being left, so that after goUp the rebuilt item list
     * scrolls to that row through indexOfItem.
     */
    WalletItem currentFolder  = null;

    private LinearLayout itemHeaderLayout;

    //Context Menu
    Dialog contextDialog;
    /**
     * Row index of the entry or field the open context menu acts on, or -546 when the menu was
     * opened from the header; getSelectedItem and the menu listeners read it.
     */
    int contextPosition;
    /**
     * True only when contextPosition is -546. getSelectedItem then returns the store's current
     * entry instead of a list row.
     */
    boolean contextFromHeader;

    /**
     * Fetched in onResume, so onClearClipboard needs onResume to have run first.
     */
    ClipboardManager clipboardManager;
    /**
     * Shared by the search helpers and the import flow; each of them replaces it with a new dialog
     * before showing it.
     */
    ProgressDialog progressDialog;

    Handler handler = new ProgressHandler2(this);

    //------------------------------------------
    // 		Method: 	loadList
    //------------------------------------------

    final void loadList()
    {
        // Rebuilds the screen in a fixed order: options menu, the "jolie" short path, the
        // clipboard and import bars, the adapter and touch listener, the empty hint, the header
        // and finally the path. Any exception that escapes the steps closes the session and
        // finishes the activity.
        try {
            // (re)construct menu
            invalidateOptionsMenu();

            // Entries whose icon is "jolie" get a stripped screen with header and list
            // container hidden, only the path shown, and up-navigation enabled. The return happens
            // before the adapters are rebuilt, so the list keeps its previous adapter.
            try {
                if (WalletStore.getInstance().getCurrentEntry().icon.equals("jolie"))
                {
                    LinearLayout itemHeaderLayout = (LinearLayout) findViewById(R.id.linearLayoutItemHeader);
                    itemHeaderLayout.setVisibility(View.GONE);

                    RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
                    relativeLayout.setVisibility(View.GONE);

                    TextView pathView = (TextView) findViewById(R.id.textViewPath);
                    pathView.setText(WalletStore.getInstance().getCurrentPath());
                    // Up-navigation in the action bar ends up in onBackPressed through the
                    // android.R.id.home case of onOptionsItemSelected.
                    getActionBar().setDisplayHomeAsUpEnabled(true);

                    LinearLayout underHeaderLayout = (LinearLayout) findViewById(R.id.lineUnderItemHeader);
                    underHeaderLayout.setVisibility(View.VISIBLE);
                    return;
                }
                else
                    getActionBar().setDisplayHomeAsUpEnabled(false);
            } catch (Exception e) {
                Log.getStackTraceString(e);
                e.printStackTrace();
            }


            // setup list
            if (listView == null) {
                // Only looked up when onCreate did not already find it, so the same list view is
                // reused on every reload.
                listView = (DynamicListView) findViewById(R.id.listViewMain);
            }
            // Applied on every reload, because the theme can change while a child activity such as
            // the preferences screen is open.
            ThemeManager.styleDivider(listView);

            // setup adapter
            // True means the list shows items and folders through ItemListAdapter. False means it
            // shows the fields of the open item through FieldListAdapter.
            boolean itemmode = WalletStore.getInstance().isFolderOpen();

            // setup bottom area
            LinearLayout layoutBottom 		    = (LinearLayout) findViewById(R.id.linearLayoutBottom);
            // Both bars are looked up on every call. Their visibility decides below which view the
            // list is anchored.
            LinearLayout layoutImportFolder 	= (LinearLayout) findViewById(R.id.linearLayoutImportFolderSelect);


            // The bottom bar appears only while the store holds something copied for paste; its
            // label and icon come from the store.
            if (WalletStore.getInstance().hasClipboard())
            {
                Button pasteButton 				= (Button) findViewById(R.id.buttonPaste);
                TextView textViewBottom 		= (TextView) findViewById(R.id.textViewBottom);
                ImageView clipboardIcon 		= (ImageView)findViewById(R.id.imageViewClipboard);

                textViewBottom.setText(WalletStore.getInstance().getClipboardName());

                Drawable icon = WalletStore.getInstance().getClipboardIcon();
                // A null drawable from the store falls back to the generic document icon.
                if(clipboardIcon != null && icon != null){
                    clipboardIcon.setImageDrawable(icon);
                }
                else{
                    clipboardIcon.setImageResource(R.drawable.icon_document);
                }

                layoutBottom.setVisibility(View.VISIBLE);

                // The paste button starts disabled, and each later rule can only switch it on or
                // off again, so the virtual-folder rule, applied last, always wins.
                pasteButton.setEnabled(false);

                // Paste is enabled when item mode and canPasteItem agree: either both true
                // or both false. Virtual folders then always disable it.
                if (itemmode && WalletStore.getInstance().canPasteItem()) pasteButton.setEnabled(true);
                if (!itemmode && !WalletStore.getInstance().canPasteItem()) pasteButton.setEnabled(true);

                if (isVirtualFolder() == true) pasteButton.setEnabled(false);
            }
            else
                layoutBottom.setVisibility(View.GONE);

            // setup importfolders block
            if (WalletStore.getInstance().hasImportRoot())
            {
                // Import is offered only in item mode and never inside one of the virtual folders;
                // in field mode the bar is shown with its button disabled.
                Button importButton = (Button) findViewById(R.id.buttonImport);
                layoutImportFolder.setVisibility(View.VISIBLE);
                importButton.setEnabled(false);

                if (itemmode) importButton.setEnabled(true);
                if (isVirtualFolder() == true) importButton.setEnabled(false);
            }
            else
                layoutImportFolder.setVisibility(View.GONE);

            // RelativeLayout.addRule with the same verb replaces the earlier anchor, so the list
            // sits above the clipboard bar when it is visible, and otherwise above the import bar,
            // even when that bar is gone.
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)listView.getLayoutParams();
            if (layoutBottom.getVisibility() == View.VISIBLE)
                param.addRule(RelativeLayout.ABOVE,layoutBottom.getId());
            else
                param.addRule(RelativeLayout.ABOVE,layoutImportFolder.getId());
            listView.setLayoutParams(param);

            // Fresh adapters are built from listAll or listFields on each reload; the adapter of
            // the other mode is dropped so that countItems and the menus never read stale rows.
            if (itemmode) {
                itemAdapter = new ItemListAdapter(this, WalletStore.getInstance().listAll());
                listView.setAdapter(itemAdapter);
                fieldAdapter = null;
            }
            else{
                fieldAdapter = new FieldListAdapter(this, WalletStore.getInstance().listFields());
                listView.setAdapter(fieldAdapter);
                itemAdapter = null;
            }

            // The drag listener depends on the mode, so it is rebuilt together with the adapter,
            // and its scroll listener is attached too so that scrolling and swiping share one
            // state.
            DragTouchListener touchListener = createTouchListener();
            listView.setOnTouchListener(touchListener);
            listView.setOnScrollListener(touchListener.getScrollListener());

            // indexOfItem is only called in item mode, where itemAdapter has just been set;
            // currentFolder is non-null only after onBackPressed has recorded it.
            if (currentFolder != null && itemmode)
            {
                listView.setSelection(itemAdapter.indexOfItem(currentFolder));
            }

            //---- show a hint when the list is empty ----

            LinearLayout linearEmpty = (LinearLayout) findViewById(R.id.linearEmpty);
            // countItems reads the adapter set just above, so this check must stay after the
            // adapter step. The recent and most-used virtual folders get no empty hint.
            WalletItem currentEntry = WalletStore.getInstance().getCurrentEntry();

            if (countItems()==0 && currentEntry.id != "__RCNT__" &&
                    currentEntry.id != "__MOST__"){
                linearEmpty.setVisibility(View.VISIBLE);

                TextView textviewAdd = (TextView) linearEmpty.findViewById(R.id.textViewAdd);
                TextView textViewAbove = (TextView) linearEmpty.findViewById(R.id.textViewAbove);

                // The hint text depends on the mode: in item mode it invites adding an item, in
                // field mode adding a field.
                if (itemmode) {
                    textviewAdd.setText(R.string.nsw_add_item);
                    textViewAbove.setText(R.string.nsw_add_item_above);
                }
                else{
                    textviewAdd.setText(R.string.nsw_add_field);
                    textViewAbove.setText(R.string.nsw_add_field_above);
                }

                ThemeManager.applyTextTheme(textViewAbove, getApplicationContext());
                ThemeManager.applyTextTheme(textviewAdd, getApplicationContext());
            }
            else
                linearEmpty.setVisibility(View.GONE);

            //-----

            itemHeaderLayout = (LinearLayout) findViewById(R.id.linearLayoutItemHeader);

            // The label lets the "jolie" case further down leave the try block early, which skips
            // the last-change text but still runs the path and click-listener steps after it.
            headerSetup:
            try{
                // The current entry is reloaded before any of its name, icon or modified date is
                // read, so the header reflects changes made in child screens.
                WalletStore.getInstance().reloadCurrentEntry();

                // When isAtRoot is true, the item header is hidden and the path further down reads
                // "/".
                if (WalletStore.getInstance().isAtRoot())
                    itemHeaderLayout.setVisibility(View.GONE);
                else
                    itemHeaderLayout.setVisibility(View.VISIBLE);

                LinearLayout underHeaderLayout = (LinearLayout) findViewById(R.id.lineUnderItemHeader);
                underHeaderLayout.setVisibility(View.VISIBLE);

                WalletItem currentItem = WalletStore.getInstance().getCurrentEntry();

                TextView itemHeader = (TextView) findViewById(R.id.textItemBigHeader);
                itemHeader.setText(currentItem.name);

                ImageView backButton = (ImageView)findViewById(R.id.imageViewBack);
                backButton.setVisibility(View.VISIBLE);

                ImageView settingsButton = (ImageView) findViewById(R.id.imageViewHeaderSettings);
                settingsButton.setVisibility(View.VISIBLE);
                // The tag -546 is the value that showContextMenu and confirmDelete treat as the
                // header, so this button opens the menu for the current entry through
                // onContextClick.
                settingsButton.setTag(-546);
                settingsButton.setOnClickListener(new ContextClickListener(this));

                // The four virtual folders cannot be renamed or deleted, so their header hides the
                // settings button.
                if (currentItem.id.equals("__RCNT__") || currentItem.id.equals("__MOST__") ||
                        currentItem.id.equals("__EXPD__") || currentItem.id.equals("__SRCH__"))
                    settingsButton.setVisibility(View.GONE);

                itemHeader.setEllipsize(TextUtils.TruncateAt.END);
                itemHeader.setMaxLines(1);


                ImageView bigItem = (ImageView)findViewById(R.id.imageButtonBigItem);
                // Recomputed here because this block may have been reached after
                // reloadCurrentEntry changed the store's state.
                boolean itemMode = WalletStore.getInstance().isFolderOpen();

                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // The theme id defaults to "0". Folder icons are resolved by name as
                // "icon_<icon>_theme<id>", so icon "bank" with theme "2" looks up
                // icon_bank_theme2. getIdentifier returns 0 when no such drawable exists.
                String themeID = sharedPref.getString("themes", "0");

                if (itemMode)
                {
                    // Folders use themed drawables named after their icon. Other entries pass the
                    // icon name to loadScaledFileDrawable at 60x60 and fall back to
                    // the document icon.
                    if (currentItem.isFolder) {
                        //get folder icon
                        int id = getResources ().getIdentifier ("icon_" + currentItem.icon+"_theme"+themeID, "drawable", getPackageName ());
                        // When the themed icon exists, a null thumbnail leaves the previous image
                        // in place; when it is missing, the themed generic folder icon is used
                        // instead.
                        if (id > 0){
                            Drawable src = IconSetManager.loadResourceThumbnail(id);
                            if(src != null)
                                bigItem.setImageDrawable(src);
                        }
                        else{
                            bigItem.setImageDrawable(IconSetManager.loadResourceThumbnail
                                    (getResources().getIdentifier("icon_folder_theme"+themeID, "drawable", getPackageName ())));
                        }
                    }
                    else{
                        Drawable src;
                        // "jolie" entries use a bundled drawable. Other icon names are loaded as
                        // files scaled to 60 by 60, with the document icon used when that load
                        // gives null.
                        if(currentItem.icon.equals("jolie"))
                            src = IconSetManager.loadResourceThumbnail(R.drawable.icon_jolie);
                        else
                            src = IconSetManager.loadScaledFileDrawable(currentItem.icon, 60, 60);

                        if(src != null)
                            bigItem.setImageDrawable(src);
                        else
                            bigItem.setImageDrawable(IconSetManager.loadResourceThumbnail(R.drawable.icon_document));

                        // For a "jolie" entry the header is hidden again right after being shown
                        // above, and the break skips the last-change line.
                        if (currentItem.icon.equals("jolie")) {
                            itemHeaderLayout.setVisibility(View.GONE);
                            break headerSetup;
                        }
                    }
                }
                else{
                    // In field mode the open entry is an item, so its icon always comes from the
                    // file loader with the same document fallback.
                    Drawable src = IconSetManager.loadScaledFileDrawable(currentItem.icon, 60, 60);
                    if(src != null)
                        bigItem.setImageDrawable(src);
                    else
                        bigItem.setImageDrawable(IconSetManager.loadResourceThumbnail(R.drawable.icon_document));
                }


                // The text is cleared first, so an entry without a modified date never shows the
                // date of the entry shown before it.
                TextView lastChange = (TextView) findViewById(R.id.textViewLastChange);
                lastChange.setText("");
                if (currentItem.modified != null)
                {
                    // The "kk" pattern in android DateFormat prints the hour from 1 to 24.
                    lastChange.setText(this.getString(R.string.nsw_last_change) +" " +
                            DateFormat.format("MMM dd, yyyy kk:mm", currentItem.modified));
                }
            }
            catch(WalletException e)
            {
                e.printStackTrace();
            }

            /*CHANGE HEADER TO PATH*/
            TextView textViewPath = (TextView) findViewById(R.id.textViewPath);
            // The store's path is shown first and then replaced by "/" at the root, so the root
            // never shows the store's own path text.
            textViewPath.setText(WalletStore.getInstance().getCurrentPath());
            if(WalletStore.getInstance().isAtRoot())
                textViewPath.setText("/");

            // Rows of both modes go through this listener, which calls onListItemClick, where the
            // mode decides between navigation and a context menu.
            listView.setOnItemClickListener(new ItemClickListener(this));

            // Shows the list container again; onUserLeaveHint and the "jolie" path may have hidden
            // it.
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
            if(relativeLayout != null)
                relativeLayout.setVisibility(View.VISIBLE);
        }
        catch(Exception e)
        {
            // A failure anywhere in the rebuild ends the session instead of leaving a half-drawn
            // screen over an open wallet.
            Log.getStackTraceString(e);
            Log.e("nswallet", "NSWalletMainScreen.loadList(): "+e.toString());
            e.printStackTrace();
            closeSession();
            finish();
        }
    }

    //------------------------------------------
    // 		Method: 	showContextMenu
    //------------------------------------------

    private void showContextMenu(int pos)
    {
        // The position is stored before the dialog is built because the menu listeners and
        // getSelectedItem read it later, after this method has returned.
        contextPosition = pos;

        if (pos == -546) { // context menu for list header
            contextFromHeader = true;
        }
        else{
            contextFromHeader = false;
        }

        // One Dialog is created lazily and reused, also by showAddMenu; each call replaces its
        // content through setContentView.
        if (contextDialog == null) {
            contextDialog = new Dialog(this);
            contextDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        boolean itemmode = true;
        try {
            // If the store throws, a restart is requested and the item layout is used because
            // itemmode keeps its default true.
            itemmode = WalletStore.getInstance().isFolderOpen();
        } catch (WalletException e1) {
            Log.getStackTraceString(e1);
            AppInstance.restartApp();
        }

        // inflate content depending on menu type
        LayoutInflater inflater = contextDialog.getLayoutInflater();
        View contextView ;

        // A header menu always uses the item layout, even in field mode, because it acts on the
        // current entry rather than on a field.
        if (itemmode || contextFromHeader)
            contextView = inflater.inflate(R.layout.custom_context_menu, null);
        else
            contextView = inflater.inflate(R.layout.custom_context_menu_fields, null);

        // All four blocks are looked up in whichever layout was inflated; the method makes one of
        // them visible and leaves the others as the layout defines them.
        LinearLayout headerBlock = (LinearLayout) contextView.findViewById(R.id.header_block);
        TextView headerContextMenu = (TextView)contextView.findViewById(R.id.textViewHeaderBlock);
        ImageView headerIcon = (ImageView) contextView.findViewById(R.id.imageViewHeaderBlock);

            // The header strip gets the same fixed dark color as the header of the add menu in
            // showAddMenu.
            headerBlock.setBackgroundColor(Color.rgb(19, 19, 19));

        RelativeLayout itemContext = (RelativeLayout)contextView.findViewById(R.id.item_block);
        RelativeLayout searchItemContext = (RelativeLayout)contextView.findViewById(R.id.search_item_block);
        RelativeLayout folderContext = (RelativeLayout)contextView.findViewById(R.id.folder_block);
        RelativeLayout fieldContext = (RelativeLayout)contextView.findViewById(R.id.field_block);

        // Field mode with a row tap builds the field menu; everything else, including a header tap
        // in field mode, builds a menu for a WalletItem.
        try {
            if(!itemmode && contextFromHeader == false) {
                // In field mode fieldAdapter is the live adapter, so pos indexes a CsvRecord here.
                CsvRecord field = (CsvRecord)fieldAdapter.getItem(pos);

                headerContextMenu.setText(field.label);

                String fieldValue = field.getDisplayValue();
                TextView textFieldValue = (TextView)contextView.findViewById(R.id.textViewFieldValue);
                textFieldValue.setMovementMethod(new ScrollingMovementMethod());
                textFieldValue.setText(fieldValue);

                // Values longer than 25 characters are left-aligned so that they read from the
                // start, for example a 40-character note; a null value counts as 25 and keeps the
                // layout's gravity.
                int length = 25;
                if (fieldValue != null) length = fieldValue.length();
                if (length > 25) textFieldValue.setGravity(Gravity.LEFT);

                LinearLayout cancelContextFields = (LinearLayout)contextView.findViewById(R.id.menu1fields);
                LinearLayout saveContextfields = (LinearLayout)contextView.findViewById(R.id.menu2fields);
                LinearLayout copyContextfields = (LinearLayout)contextView.findViewById(R.id.menu3fields);
                LinearLayout special_field = (LinearLayout)contextView.findViewById(R.id.menu5fields);
                LinearLayout field_details = (LinearLayout)contextView.findViewById(R.id.menu6fields);


                // In the field menu, the first entry gets the A action and the second the D
                // action; the copy entry gets its own clipboard listener.
                bindMenuClickA(cancelContextFields);
                bindMenuClickD(saveContextfields);

                // -- copy to clipboard --
                if (copyContextfields != null) copyContextfields.setOnClickListener(new CopyToClipboardClickListener(this));

                // The special entry takes its icon, label and action from the field's type code:
                // LINK opens the URL, PHON dials and MAIL sends mail; any other type hides the
                // icon and text.
                if(special_field != null){
                    ImageView imageview = (ImageView)special_field.findViewById(R.id.ImageViewAddFunc);
                    TextView textview = (TextView) special_field.findViewById(R.id.TextViewAddFunc);

                    if (this.fieldAdapter != null) {
                        // contextPosition equals pos at this point, so this is the same record as
                        // field above.
                        CsvRecord item = (CsvRecord)fieldAdapter.getItem(this.contextPosition);
                        if(item != null){
                            if(item.typeCode.contentEquals("LINK")){
                                imageview.setImageResource(R.drawable.contexticon_openlink);
                                textview.setText(R.string.nsw_goto);
                                special_field.setOnClickListener(new OpenUrlClickListener(this , item));
                            }
                            else if(item.typeCode.contentEquals("PHON")){
                                imageview.setImageResource(R.drawable.contexticon_call);
                                textview.setText(R.string.nsw_phonecall);
                                special_field.setOnClickListener(new DialClickListener(this, item));
                            }
                            else if(item.typeCode.contentEquals("MAIL")){
                                imageview.setImageResource(R.drawable.contexticon_sendemail);
                                textview.setText(R.string.nsw_send_mail);
                                special_field.setOnClickListener(new SendMailClickListener(this, item));
                            }
                            else{
                                imageview.setVisibility(View.INVISIBLE);
                                textview.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }

                if(field_details != null)
                {
                    field_details.setOnClickListener(new ItemDetailClickListener(this));

                }

                // The special entry's label, as set just above, gets the value appended, so a
                // label "X" with value "abc" reads "X: abc".
                TextView TextViewAddFunc = (TextView)contextView.findViewById(R.id.TextViewAddFunc);
                String originalText = TextViewAddFunc.getText().toString();
                TextViewAddFunc.setText(originalText+": "+field.getDisplayValue());



                // The whole special block is removed for fields that are not link, phone or mail,
                // so no empty row is left behind.
                boolean special = false;

                if(field != null){
                    boolean isLink = field.typeCode.contentEquals("LINK");
                    boolean isPhone = field.typeCode.contentEquals("PHON");
                    boolean isMail = field.typeCode.contentEquals("MAIL");

                    if (isLink || isPhone || isMail) {
                        special = true;
                    }
                }

                if (!special){
                    contextView.findViewById(R.id.special_block).setVisibility(View.GONE);
                }

                // Field icons are looked up as "icon_<icon>_medium"; a missing drawable gives 0
                // and falls back to the document icon.
                int typeID = getResources().getIdentifier("icon_"+field.icon + "_medium", "drawable", getPackageName ());

                if(typeID > 0)
                    headerIcon.setImageResource(typeID);
                else
                    headerIcon.setImageResource(R.drawable.icon_document);



                // Fields of type OLDP keep only the first and the details entries enabled; save,
                // copy and the special action are greyed out.
                if (field.typeCode.compareTo("OLDP") == 0)
                {
                    disableMenuLayouts(new LinearLayout[]{saveContextfields, copyContextfields, special_field});
                }

                fieldContext.setVisibility(View.VISIBLE);
            }
            else{
                // Covers both row taps in item mode and header taps in either mode, because
                // getSelectedItem checks contextFromHeader.
                WalletItem item = getSelectedItem();
                // For the four virtual folder ids, none of the blocks is made visible and no
                // header text is set.
                if (item.isFolder) {
                    if(!(item.id.equals("__MOST__") || item.id.equals("__RCNT__") ||
                            item.id.equals("__SRCH__") || item.id.equals("__EXPD__")))
                    {
                        headerContextMenu.setText(item.name);

                        LinearLayout cancelcontextFolder = (LinearLayout)contextView.findViewById(R.id.menu1Folder);
                        LinearLayout openContextFolder = (LinearLayout)contextView.findViewById(R.id.menu2Folder);
                        LinearLayout renameContextFolder = (LinearLayout)contextView.findViewById(R.id.menu3Folder);
                        LinearLayout iconContextFolder = (LinearLayout)contextView.findViewById(R.id.menu4Folder);
                        LinearLayout deleteContextFolder = (LinearLayout)contextView.findViewById(R.id.menu5Folder);
                        LinearLayout propertyContextFolder = (LinearLayout)contextView.findViewById(R.id.menu6Folder);

                        bindMenuClickA(cancelcontextFolder);
                        bindMenuClickB(openContextFolder);
                        bindMenuClickC(renameContextFolder);
                        bindMenuClickE(deleteContextFolder);
                        // Icon change and properties are never available for folders, so they are
                        // greyed out rather than bound.
                        disableMenuLayouts(new LinearLayout[]{iconContextFolder, propertyContextFolder});

                        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        String themeID = sharedPref.getString("themes", "0");

                        // The folder icon uses the same "icon_<icon>_theme<id>" lookup and themed
                        // folder fallback as the big header icon in loadList.
                        int id = getResources ().getIdentifier ("icon_" + item.icon+"_theme"+themeID, "drawable", getPackageName ());

                        if(id > 0)
                        {
                            Drawable src = IconSetManager.loadResourceThumbnail(id);

                            if(src != null)
                                headerIcon.setImageDrawable(src);
                        }
                        else
                            headerIcon.setImageDrawable(IconSetManager.loadResourceThumbnail
                                    (getResources().getIdentifier("icon_folder_theme"+themeID, "drawable", getPackageName ())));

                        folderContext.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    //search Main Menu
                    if (item.parentId.equals("__SRCH__")) {

                        headerContextMenu.setText(item.name);

                        LinearLayout cancelcontextfolder = (LinearLayout)contextView.findViewById(R.id.menu1search);
                        LinearLayout opencontextfolder = (LinearLayout)contextView.findViewById(R.id.menu2search);
                        LinearLayout addContextfolder = (LinearLayout)contextView.findViewById(R.id.menu3search);
                        LinearLayout renamecontextfolder = (LinearLayout)contextView.findViewById(R.id.menu4search);
                        LinearLayout deleteContextfolder = (LinearLayout)contextView.findViewById(R.id.menu5search);
                        LinearLayout properties = (LinearLayout)contextView.findViewById(R.id.menu6search);

                        bindMenuClickA(cancelcontextfolder);
                        bindMenuClickB(opencontextfolder);
                        bindMenuClickC(addContextfolder);
                        bindMenuClickD(renamecontextfolder);
                        bindMenuClickE(deleteContextfolder);
                        if(properties != null) properties.setOnClickListener(new DeleteItemClickListener(this));

                        Drawable src;

                        if(item.icon.equals("jolie"))
                            src = IconSetManager.loadResourceThumbnail(R.drawable.icon_jolie);
                        else
                            src = IconSetManager.loadScaledFileDrawable(item.icon, 60, 60);

                        if(src != null)
                            headerIcon.setImageDrawable(src);
                        else
                            headerIcon.setImageDrawable(IconSetManager.loadResourceThumbnail(R.drawable.icon_document));

                        // For a "jolie" entry every action except the first is greyed out, in the
                        // search block as in the normal item block.
                        if(item.icon.equals("jolie")){
                            disableMenuLayouts(new LinearLayout[]{opencontextfolder, addContextfolder, renamecontextfolder, deleteContextfolder, properties});
                        }

                        searchItemContext.setVisibility(View.VISIBLE);
                    }
                    else{
                        //item Menu
                        headerContextMenu.setText(item.name);

                        LinearLayout cancelItemcontext = (LinearLayout)contextView.findViewById(R.id.menu1);
                        LinearLayout openItemContext = (LinearLayout)contextView.findViewById(R.id.menu2);
                        LinearLayout addFieldContext = (LinearLayout)contextView.findViewById(R.id.menu3);
                        LinearLayout renameContext = (LinearLayout)contextView.findViewById(R.id.menu4);
                        LinearLayout deleteContext = (LinearLayout)contextView.findViewById(R.id.menu5);
                        LinearLayout at_context_menu = (LinearLayout)contextView.findViewById(R.id.menu6);


                        bindMenuClickA(cancelItemcontext);
                        bindMenuClickB(openItemContext);
                        bindMenuClickC(addFieldContext);
                        bindMenuClickD(renameContext);
                        bindMenuClickE(deleteContext);
                        // The sixth entry of the normal item menu is wired to OpenClickListener,
                        // which differs from the sixth entry of the search block.
                        if(at_context_menu != null) at_context_menu.setOnClickListener(new OpenClickListener(this));

                        Drawable src;
                        if(item.icon.equals("jolie"))
                            src = IconSetManager.loadResourceThumbnail(R.drawable.icon_jolie);
                        else
                            src = IconSetManager.loadScaledFileDrawable(item.icon, 60, 60);

                        if(src != null)
                            headerIcon.setImageDrawable(src);
                        else
                            headerIcon.setImageDrawable(IconSetManager.loadResourceThumbnail(R.drawable.icon_document));

                        if(item.icon.equals("jolie"))
                        {
                            disableMenuLayouts(new LinearLayout[]{openItemContext, addFieldContext, renameContext, deleteContext, at_context_menu});
                        }

                        itemContext.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while building the content is only logged, and the dialog is still shown
            // with whatever part was built.
            Log.getStackTraceString(e);
        }

        // The dismiss listener is reset on every show, because the same Dialog object may have
        // been shown by showAddMenu without one.
        contextDialog.setCancelable(true);
        contextDialog.setCanceledOnTouchOutside(true);
        contextDialog.setOnDismissListener(new MainScreenDismissListener(this));
        contextDialog.setContentView(contextView);
        contextDialog.show();
    }

    //------------------------------------------
    // 		Method:		bindMenuClickX
    //		Desc: 		binds a context menu action to a layout
    //------------------------------------------

    private void bindMenuClickA(LinearLayout layout)
    {
        // Each bindMenuClick method attaches one fixed listener class; null is skipped because not
        // every inflated layout contains every menu id.
        if (layout != null) layout.setOnClickListener(new PositionActionClickListener(this));
    }
    private void bindMenuClickB(LinearLayout layout)
    {
        if (layout != null) layout.setOnClickListener(new OpenIconsClickListener(this));
    }
    private void bindMenuClickC(LinearLayout layout)
    {
        if (layout != null) layout.setOnClickListener(new ToggleClickListener(this));
    }
    private void bindMenuClickD(LinearLayout layout)
    {
        if (layout != null) layout.setOnClickListener(new SaveItemClickListener(this, layout));
    }
    private void bindMenuClickE(LinearLayout layout)
    {
        if (layout != null) layout.setOnClickListener(new RemoveClickListener(this));
    }

    //------------------------------------------
    // 		Method: 	onListItemClick
    //------------------------------------------

    static void onListItemClick(NSWalletMainScreen screen, int position)
    {
        try {
            // In item mode a tap navigates into the row; in field mode it opens the context menu
            // for that field instead.
            if (WalletStore.getInstance().isFolderOpen()) {
                WalletItem entry = screen.itemAdapter.getEntryAt(position);

                // remember usage for the "mostly" / "recently" virtual folders
                if ((PreferenceManager.getDefaultSharedPreferences(screen.getApplicationContext())
                        .getBoolean("mostly", false)
                        || PreferenceManager.getDefaultSharedPreferences(screen.getApplicationContext())
                        .getBoolean("recently", false)) && !entry.isFolder) {
                    // Clicks are recorded only for non-folder entries and only while at least one
                    // of the "mostly" or "recently" preferences is on.
                    WalletStore.getInstance().recordClick(entry);
                }

                // Entries shown inside a virtual folder belong to that virtual parent, so they are
                // shown with showEntry rather than opened by id.
                if (entry.parentId.equals("__MOST__")) {
                    WalletStore.getInstance().showEntry(entry);
                }
                else if (entry.parentId.equals("__RCNT__")) {
                    WalletStore.getInstance().showEntry(entry);
                }
                else if (entry.parentId.equals("__EXPD__")) {
                    WalletStore.getInstance().showEntry(entry);
                }
                else if (entry.parentId.equals("__SRCH__")) {
                    WalletStore.getInstance().showEntry(entry);
                }
                else {
                    // A "jolie" entry is shown and the list reloaded at once, without
                    // openEntryById; loadList then takes its short path.
                    if (entry.icon.equals("jolie")) {
                        WalletStore.getInstance().showEntry(entry);
                        screen.loadList();
                        return;
                    }
                    WalletStore.getInstance().openEntryById(entry.id);
                }
                // Every branch that changed the current entry ends with a full rebuild of the
                // screen.
                screen.loadList();
            }
            else {
                screen.showContextMenu(position);
            }
        }
        catch (Exception e) {
            Log.getStackTraceString(e);
            e.printStackTrace();
            Log.e("nswallet", "NSWalletMainScreen.LoadList: " + e.toString());
        }
    }

    static void editField(NSWalletMainScreen screen, CsvRecord field)
    {
        try {
            // Marks the edit screen as a child activity, so leaving for it starts no logout timer
            // and coming back reloads without a timeout check.
            screen.returningFromChild = true;
            // The field is handed over through the store; onResume clears it again with
            // setEditingField(null).
            WalletStore.getInstance().setEditingField(field);
            screen.startActivity(new Intent(screen.getApplicationContext(), NSWalletFieldEdit.class));
        }
        catch (WalletException e) {
            AppInstance.restartApp();
            e.printStackTrace();
        }
    }

    static void showMessageDialog(NSWalletMainScreen screen, String message)
    {
        // A single neutral OK button closes the message through CancelDialogClickListener.
        AlertDialog.Builder builder = new AlertDialog.Builder(screen);
        builder.setTitle(R.string.app_name);
        builder.setMessage(message);
        builder.setIcon(R.drawable.nswalletlogo_medium);
        builder.setNeutralButton(R.string.nsw_ok, new CancelDialogClickListener(screen));
        builder.create().show();
    }

    //------------------------------------------
    // 		Method: 	shareItem
    //------------------------------------------

    final void shareItem(WalletItem item, ArrayList fields)
    {
        // The shared text starts with a localized name line and adds one "label : value" line per
        // field; fields must hold CsvRecord objects because of the cast.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        String text = getString(R.string.nsw_share_item_name) + " : " + item.name + " \n";
        for (Object obj : fields) {
            CsvRecord field = (CsvRecord) obj;
            text = text + field.label + " : " + field.getDisplayValue() + "\n";
        }

        intent.putExtra(Intent.EXTRA_TEXT, text);
        // A chooser is always shown, so the user picks the target app even when a default exists.
        startActivity(Intent.createChooser(intent, getString(R.string.nsw_share_via)));
    }

    static void writeDebugLog(String msg)
    {
        // Forwards to logDebug, whose body is empty, so nothing is written.
        logDebug(msg);
    }

    /**
     * Disables each layout and its direct children, dimming child ImageViews to 60 percent alpha;
     * deeper descendants are not touched, and every element of the array must be non-null.
     */
    private static void disableMenuLayouts(LinearLayout[] layouts)
    {
        int i;

        for (LinearLayout layout : layouts) {
            layout.setEnabled(false);
            for (i = 0; i < layout.getChildCount(); i++) {
                View item = layout.getChildAt(i);
                item.setEnabled(false);
                if (item instanceof ImageView)
                    item.setAlpha(0.6F);
            }
        }
    }

    private DragTouchListener createTouchListener() {
        // Returns null when the store throws; otherwise a listener whose drag callbacks match the
        // current mode.
        DragTouchListener result = null;

        try {
            if (WalletStore.getInstance().isFolderOpen()) {
                result = new DragTouchListener(listView, new MainListDragListener(this));
            }
            else {
                result = new DragTouchListener(listView, new SecondaryListDragListener(this));
            }

        }
        catch(WalletException e1) {
            e1.printStackTrace();
        }

        return result;
    }

    static void showContextMenuFor(NSWalletMainScreen screen, int pos)
    {
        screen.showContextMenu(pos);
    }

    //------------------------------------------
    // 		Method: 	showRenameDialog
    //------------------------------------------

    static void showRenameDialog(NSWalletMainScreen screen, WalletItem item)
    {
        // Reuses the folder-name layout for items too, and only the label is swapped to the item
        // wording.
        View promptsView = LayoutInflater.from(screen).inflate(R.layout.nsw_folder, null);
        // The id is captured as the key before editing, and only the name is offered for change.
        String key = item.id;

        ((EditText) promptsView.findViewById(R.id.editTextFolder)).setText(item.name);
        if (!item.isFolder) {
            ((TextView) promptsView.findViewById(R.id.textFolderName)).setText(R.string.nsw_item_name);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(screen);
        builder.setIcon(R.drawable.nswalletlogo_small);
        builder.setTitle(R.string.nsw_edit_name);
        builder.setView(promptsView);

        // The captured id goes to CreateFolderListener2 together with the view, so the listener
        // can read the edited name when OK is pressed.
        builder.setPositiveButton(R.string.nsw_ok, new CreateFolderListener2(screen, promptsView, key))
                .setNegativeButton(R.string.nsw_cancel, new CancelPromptClickListener(screen));

        builder.create();
        builder.show();
    }

    static boolean createSpecialItem(String name)
    {
        // Forwards to createSpecialItemByName so that outside callers reach it without its private
        // access.
        return createSpecialItemByName(name);
    }

    private int countItems() {
        // Counts the rows of the adapter that matches the current mode, and gives 0 when that
        // adapter is null or the store throws.
        int result = 0;

        try {
            if (WalletStore.getInstance().isFolderOpen()) {
                if (itemAdapter != null) result = itemAdapter.getCount();
            }
            else {
                if (fieldAdapter != null) result = fieldAdapter.getCount();
            }
        }
        catch(WalletException e)
        {
            e.printStackTrace();
        }

        return result;
    }

    //------------------------------------------
    // 		Method: 	confirmDelete
    //------------------------------------------

    static void confirmDelete(NSWalletMainScreen screen, int position)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(screen);
        builder.setTitle(R.string.nsw_confirmation);
        // The same context fields that showContextMenu sets are written here, so deleting without
        // going through the menu still gives the listeners the right target.
        screen.contextPosition = position;
        screen.contextFromHeader = position == -546;

        try {
            // Field deletion builds "prefix + label + middle text + value + '?", while entries use
            // the folder or item prefix followed by the name.
            if (!WalletStore.getInstance().isFolderOpen() && !screen.contextFromHeader) {
                CsvRecord field = screen.fieldAdapter.getFieldAt(position);
                builder.setMessage(screen.getResources().getString(R.string.nsw_confirm_delete_field) + field.label
                        + screen.getResources().getString(R.string.nsw_confirm_delete_field2) + field.getDisplayValue()
                        + "'?");
            }
            else {
                WalletItem item = screen.getSelectedItem();
                if (item.isFolder) {
                    builder.setMessage(screen.getResources().getString(R.string.nsw_confirm_delete_folder)
                            + item.name + "'?");
                }
                else {
                    builder.setMessage(screen.getResources().getString(R.string.nsw_confirm_delete_item)
                            + item.name + "'?");
                }
            }
        }
        catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        catch (WalletException e) {
            Log.getStackTraceString(e);
            AppInstance.restartApp();
        }

        builder.setNegativeButton(R.string.nsw_no, new CancelConfirmClickListener(screen));
        // The position is passed to the delete listener directly, in addition to being stored in
        // contextPosition.
        builder.setPositiveButton(R.string.nsw_yes, new DeleteConfirmClickListener(screen, position));

        AlertDialog dialog = builder.create();
        // The dismiss listener runs however the dialog closes, whether by yes, no or cancel.
        dialog.setOnDismissListener(new RefreshOnDismissListener(screen));
        dialog.show();
    }

    //------------------------------------------
    // 		Method: 	shareItemWithPrompt
    //		Desc: 		asks before sharing items containing passwords or PINs
    //------------------------------------------

    static void shareItemWithPrompt(NSWalletMainScreen screen, WalletItem item)
    {
        try {
            // Fields are fetched by id from the store rather than from the adapter, so sharing
            // works for a row in item mode as well.
            ArrayList fields = WalletStore.getInstance().getFields(item.id);

            // An item without fields is never shared; a short toast tells the user there is
            // nothing to share.
            if (fields.size() != 0) {
                boolean hasSecret = false;
                Iterator iterator = fields.iterator();
                while (iterator.hasNext()) {
                    CsvRecord field = (CsvRecord) iterator.next();
                    // The scan stops at the first PASS or PINC field; one such field is enough to
                    // require the prompt.
                    if (field.typeCode.equals("PASS") || field.typeCode.equals("PINC")) {
                        hasSecret = true;
                        break;
                    }
                }

                if (hasSecret) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(screen);
                    builder.setTitle(R.string.nsw_share_it_text);
                    builder.setIcon(R.drawable.nswalletlogo_medium);
                    builder.setMessage(R.string.nsw_share_popup_msg);
                    // The prompt offers three ways out: the positive button goes to
                    // RemovePassItemsListener, the neutral one to ConfirmMoveListener and cancel
                    // to ClearFilterDismissListener, each given the fields already loaded.
                    builder.setPositiveButton(R.string.nsw_share_popup_btn_pos, new RemovePassItemsListener(screen, fields, item));
                    builder.setNeutralButton(R.string.nsw_share_popup_btn_neutral, new ConfirmMoveListener(screen, item, fields));
                    builder.setNegativeButton(R.string.nsw_cancel, new ClearFilterDismissListener(screen));
                    builder.show();
                    return;
                }

                // Items without secret fields are shared straight away through shareItem.
                screen.shareItem(item, fields);
                return;
            }

            Toast.makeText(screen.getApplicationContext(), R.string.nsw_share_no_information, Toast.LENGTH_SHORT).show();
        }
        catch (WalletException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only names that BackupManager.isSpecialName accepts do anything here: the entry loaded by
     * that name is selected. The result is false for any other name or on failure.
     */
    private static boolean createSpecialItemByName(String name) {
        boolean result = false;

        // Any other name returns false without touching the store.
        if (BackupManager.isSpecialName(name)) {
            try {
                WalletStore.getInstance().selectEntry(
                        WalletStore.getInstance().createItem(name));
                result = true;
            }
            catch(WalletException e)
            {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * For a header menu this returns the store's current entry. Otherwise it returns the row at
     * contextPosition, which needs itemAdapter and so item mode. It returns null after a
     * WalletException, once a restart has been requested.
     */
    final WalletItem getSelectedItem() {
        WalletItem result = null;

        try {
            if (contextFromHeader) {
                result = WalletStore.getInstance().getCurrentEntry();
            }
            else {
                // Uses getEntry, while onListItemClick uses getEntryAt; both index the current
                // item list.
                result = itemAdapter.getEntry(contextPosition);
            }
        }
        catch (WalletException e)
        {
            e.printStackTrace();
            AppInstance.restartApp();
        }

        return result;
    }

    final void logout()
    {
        // Set first so that the onPause caused by leaving does not record a pause time or end the
        // session a second time.
        returningFromChild = true;
        // Lets the field adapter update its items before the session is closed.
        notifyFieldAdapter();
        // The session is closed in both cases; exit_from_app only decides between starting the
        // login-exit flow and just finishing.
        boolean exit_from_app = AppInstance.getDefaultPreferences().getBoolean("exit_from_app", false);
        if(exit_from_app)
        {
            closeSession();
            AppInstance.startLoginExit(this);
        }
        else{
            closeSession();
            finish();
        }
    }

    final void showPremiumDialog(){
        // Cancel goes to CancelActionClickListener and the premium button to ExecuteClickListener.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.nsw_premium_title);
        builder.setMessage(R.string.nsw_premium_msg);
        builder.setNegativeButton(R.string.nsw_cancel, new CancelActionClickListener(this));
        builder.setPositiveButton(R.string.nsw_premium_btn, new ExecuteClickListener(this));
        builder.show();
    }

    //------------------------------------------
    // 		Method: 	showAddMenu
    //------------------------------------------

    private void showAddMenu() {
        // In item mode the user either picks item or folder from a popup, or gets the folder
        // dialog directly when hasImportRoot is true. In field mode the field editor opens.
        try {
            if(WalletStore.getInstance().isFolderOpen() == true) {

                if(!WalletStore.getInstance().hasImportRoot()) {
                    // The add menu shares the context Dialog, so an add menu and a context menu
                    // can never be open at the same time.
                    if (contextDialog == null) {
                        contextDialog = new Dialog(this);
                        contextDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    }

                    LayoutInflater inflater = contextDialog.getLayoutInflater();
                    View contextView = inflater.inflate(R.layout.add_new_custom_menu, null);

                    RelativeLayout header = (RelativeLayout) contextView.findViewById(R.id.header_block);
                    header.setBackgroundColor(Color.rgb(19, 19, 19));

                    LinearLayout newItem = (LinearLayout) contextView.findViewById(R.id.menu1new);
                    LinearLayout newFolder = (LinearLayout) contextView.findViewById(R.id.menu2new);

                    // New item is wired to ClosePopupListener and new folder to
                    // ClosePopupRefreshListener; no dismiss listener is set here.
                    if (newItem != null) newItem.setOnClickListener(new ClosePopupListener(this));
                    if (newFolder != null) newFolder.setOnClickListener(new ClosePopupRefreshListener(this));

                    contextDialog.setCancelable(true);
                    contextDialog.setCanceledOnTouchOutside(true);
                    contextDialog.setContentView(contextView);
                    contextDialog.show();
                }
                else
                    showNewFolderDialog();
            }
            else{
                // Adding a field starts the field editor as a child activity, so the logout timer
                // is skipped.
                returningFromChild = true;
                Intent newItemscreen = new Intent(getApplicationContext(), NSWalletFieldEdit.class);
                startActivity(newItemscreen);
            }
        }
        catch (WalletException e1) {
            Log.getStackTraceString(e1);
            AppInstance.restartApp();
        }
    }

    //------------------------------------------
    // 		Method: 	notifyAdapter methods
    //------------------------------------------
    private void notifyFieldAdapter() {
        // Only a non-empty field adapter is asked to update its items.
        if (fieldAdapter != null) {
            if (fieldAdapter.getCount() != 0) {
                fieldAdapter.updateItems();
            }
        }
    }

    //------------------------------------------
    // 		Method: 	showNewItemDialog
    //------------------------------------------

    static void showNewItemDialog(NSWalletMainScreen screen)
    {
        // The item-name layout goes to CreateItemListener, which reads it when OK is pressed;
        // cancel goes to ClearFilterDialogListener.
        View promptsView = LayoutInflater.from(screen).inflate(R.layout.nsw_item, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(screen);

        builder.setIcon(R.drawable.nswalletlogo_small);
        builder.setTitle(R.string.nsw_new_item);
        builder.setView(promptsView);

        builder.setPositiveButton(R.string.nsw_ok, new CreateItemListener(screen, promptsView))
                .setNegativeButton(R.string.nsw_cancel, new ClearFilterDialogListener(screen));

        builder.create();
        builder.show();
    }

    //------------------------------------------
    // 		Method: 	isVirtualFolder
    //------------------------------------------

    private static boolean isVirtualFolder()
    {
        // Having no current entry requests a restart and counts as not virtual.
        boolean result = false;

        try
        {
            // Only the four fixed ids count as virtual; any other current entry, including the
            // root, gives false.
            WalletItem entry = WalletStore.getInstance().getCurrentEntry();
            if (entry.id.equals("__MOST__") ||
                    entry.id.equals("__RCNT__") ||
                    entry.id.equals("__SRCH__") ||
                    entry.id.equals("__EXPD__")) result = true;
        }
        catch(NullPointerException e1)
        {
            Log.getStackTraceString(e1);
            AppInstance.restartApp();
        }
        catch (WalletException e1) {
            Log.getStackTraceString(e1);
            AppInstance.restartApp();
        }

        return result;
    }

    //------------------------------------------
    // 		Method: 	showNewFolderDialog
    //------------------------------------------

    final void showNewFolderDialog()
    {
        LayoutInflater inflater = LayoutInflater.from(this);
        // The view is handed to OpenFolderListener, which reads the typed name on OK.
        View promptsView = inflater.inflate(R.layout.nsw_folder, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setIcon(R.drawable.nswalletlogo_small );
        builder.setTitle(R.string.nsw_new_folder);
        builder.setView(promptsView);

        builder.setPositiveButton(R.string.nsw_ok, new OpenFolderListener(this, promptsView))
                .setNegativeButton(R.string.nsw_cancel, new CancelDialogListener(this));

        builder.create();
        builder.show();
    }

    //------------------------------------------
    // 		Method:	closeSession
    //------------------------------------------

    static void closeSession()
    {
        try
        {
            // The store is closed first and the system clipboard is cleared only if the app owns
            // its content; failures are only logged, so callers always go on to finish.
            if (WalletStore.getInstance() != null) {
                WalletStore.getInstance().close();
                AppInstance.clearClipboardIfOwned();
            }
        }
        catch (Exception e) {
            Log.getStackTraceString(e);
            Log.e("nswallet", "NSWalletMainScreen.closeSession(): "+e.toString());
        }
    }

    static void markReturningFromChild(NSWalletMainScreen screen)
    {
        // Lets listener classes mark their own child activity launches as returns that need no
        // timeout check.
        screen.returningFromChild = true;
    }

    static void closeAndFinish(NSWalletMainScreen screen)
    {
        closeSession();
        screen.finish();
    }

    static SharedPreferences getDefaultPrefs(NSWalletMainScreen screen)
    {
        // Every call goes through the application context, so listeners share the activity's
        // default preferences.
        return PreferenceManager.getDefaultSharedPreferences(screen.getApplicationContext());
    }

    //------------------------------------------
    // 		Method: 	search helpers
    //------------------------------------------

    static void showSearchProgress(NSWalletMainScreen screen)
    {
        // A new non-cancelable dialog replaces the field each time, so it must be closed through
        // dismissSearchProgress.
        screen.progressDialog = new ProgressDialog(screen);
        screen.progressDialog.setMessage(screen.getString(R.string.nsw_searching));
        screen.progressDialog.setCancelable(false);
        screen.progressDialog.show();
    }

    static void dismissSearchProgress(NSWalletMainScreen screen)
    {
        // Safe to call more than once; it does nothing when no dialog exists or it is already
        // hidden.
        if (screen.progressDialog != null && screen.progressDialog.isShowing()) {
            screen.progressDialog.dismiss();
        }
    }

    static void showSearchResults(NSWalletMainScreen screen)
    {
        try {
            // Search results live in the __SRCH__ virtual folder, so showing them means opening
            // that entry and rebuilding the list.
            WalletStore.getInstance().openEntryById("__SRCH__");
            screen.loadList();
        }
        catch (WalletException e) {
            Log.getStackTraceString(e);
            e.printStackTrace();
        }
    }

    static void showNoSearchResults(NSWalletMainScreen screen)
    {
        // Its single OK button goes to ClearFilterCancelListener.
        AlertDialog.Builder builder = new AlertDialog.Builder(screen);
        builder.setTitle(R.string.nsw_search_results);
        builder.setMessage(screen.getString(R.string.nsw_no_search_results));
        builder.setNegativeButton(R.string.nsw_ok, new ClearFilterCancelListener(screen));
        builder.create().show();
    }

    //------------------------------------------
    // 		Method: overriding methods
    //------------------------------------------

    public void OnCreateNew(View view) {
        // Public with a View parameter so that an android:onClick attribute in the layout can call
        // it.
        showAddMenu();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Purchase results from any started activity are handed to PurchaseManager without
        // filtering by request code.
        PurchaseManager.getInstance();
        PurchaseManager.handleActivityResult(requestCode, resultCode, data);
    }

    public void onBackClick(View view) {

        // At the root (isAtRoot true), the back button in the header does nothing.
        try
        {
            if(WalletStore.getInstance().isAtRoot() == true)
                return;
        }
        catch(WalletException e1){
            // After requesting a restart, the method still goes on to onBackPressed.
            AppInstance.restartApp();
        }

        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        try
        {
            // The entry is remembered before goUp, so the rebuilt parent list can scroll to the
            // folder just left.
            currentFolder = WalletStore.getInstance().getCurrentEntry();
            // Any open swipe on a row is closed before the list contents change.
            listView.resetSwipeState();
            notifyFieldAdapter();

            // When goUp moves up a level, back shows the new path and reloads the list. Otherwise
            // (at the root) back only asks to log out when backup_exit is on. super is never
            // called, so back alone never finishes the activity.
            if (WalletStore.getInstance().goUp()) {
                TextView pathView = (TextView) findViewById(R.id.textViewPath);
                pathView.setText(WalletStore.getInstance().getCurrentPath());
                loadList();
            }
            else {
                //check preference

                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                boolean backup_exit = sharedPref.getBoolean("backup_exit", false);
                // With backup_exit off, back at the root does nothing at all.
                if (backup_exit) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                    dialogBuilder.setTitle(R.string.app_name);
                    dialogBuilder.setMessage(R.string.nsw_really_logout);
                    dialogBuilder.setIcon(R.drawable.nswalletlogo_medium);
                    dialogBuilder.setPositiveButton(R.string.nsw_yes, new ConfirmClickListener(this));
                    dialogBuilder.setNegativeButton(R.string.nsw_no, new CancelOptionClickListener(this));
                    dialogBuilder.create().show();
                    return;
                }
            }
        }
        catch (WalletException e1) {
            Log.getStackTraceString(e1);
            AppInstance.restartApp();
        }
    }

    public void onClearClipboard(View v) {
        // The system clipboard is overwritten with an empty plain-text clip.
        clipboardManager.setPrimaryClip(ClipData.newPlainText("",""));

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The clip's toString text is saved under clipboard_content.
        sharedPref.edit().putString("clipboard_content", clipboardManager.getPrimaryClip()
                .toString()).commit();

        try {
            // Clears the wallet's own paste clipboard, which is separate from the system one, and
            // rebuilds so the bottom bar disappears.
            WalletStore.getInstance().clearClipboard();
            loadList();
        } catch (WalletException e) {
            Log.getStackTraceString(e);
            AppInstance.restartApp();
        }
    }

    public void onContextClick(View view) {
        try {
            // Only views whose tag is an Integer work here; a missing or other tag throws and is
            // only logged.
            showContextMenu((int) view.getTag());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        logDebug("ON CREATE");

        // The language is applied before super.onCreate and setContentView, so the layout is
        // inflated with the chosen locale.
        ThemeManager.applyLanguage(getBaseContext());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_screen);

        this.getActionBar().setTitle("NS Wallet");

        listView = (DynamicListView)findViewById(R.id.listViewMain);

        // Gives the first onResume a starting time for its timeout check.
        lastPauseTime = new Date();
        returningFromChild = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // FLAG_SECURE keeps the window out of screenshots and non-secure displays; HONEYCOMB
            // is API level 11, so the check passes on every device that runs this code.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated again in onPrepareOptionsMenu each time it is shown.
        getMenuInflater().inflate(R.menu.menu_mainscreen, menu);
        optionsMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    public void onImportCancel(View view) {
        try {
            // Clearing the import root hides the import bar on the rebuild that follows.
            WalletStore.getInstance().setImportRoot((WalletItem)null);
        }
        catch (  WalletException e) {
            e.printStackTrace();
        }
        loadList();
    }

    public void onImportSelectFolder(View view) {
        try {
            // The dialog is set up as a 0 to 100 horizontal bar before the import type is known.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMax(100);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgress(0);
            progressDialog.setIcon( R.drawable.nswalletlogo_medium);

            // Import type 0 runs the XML loader and 1 runs the CSV runnable, each on its own thread
            // behind a non-cancelable 0 to 100 progress dialog. Any other value starts nothing.
            switch (WalletStore.getInstance().getPendingImportType())
            {
                case 0:	WalletStore.getInstance().setImportRoot(
                        WalletStore.getInstance().getCurrentEntry());
                    // The pending XML is parsed for conflicts on the UI thread before the loader
                    // thread starts.
                    WalletStore.getInstance().parsePendingXmlHasConflicts();
                    progressDialog.setMessage(getString(R.string.nsw_importing_xml));
                    progressDialog.show();
                    Thread t = new Thread(new LoadDataRunnable(this));
                    t.start();
                    break;

                case 1:	WalletStore.getInstance().setImportRoot(
                        WalletStore.getInstance().getCurrentEntry());
                    progressDialog.setMessage(getString(R.string.nsw_importing_csv));
                    progressDialog.show();
                    Thread t2 = new Thread(new ExportCsvRunnable(this));
                    t2.start();
                    break;
            }

        } catch (WalletException e) {
            e.printStackTrace();
        }

        // The list is rebuilt right after the import thread starts, not when the import finishes.
        loadList();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = false;

        switch (keyCode)
        {
            case KeyEvent.KEYCODE_MENU:
                // MENU is always consumed, even while optionsMenu is still null and nothing can be
                // opened.
                if (optionsMenu != null) optionsMenu.performIdentifierAction(R.id.itemOverflow, 0);
                result = true;
                break;
            default: result = super.onKeyUp(keyCode, event);
        }

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;

        switch (item.getItemId()) {
            case R.id.itemNew: {
                // New is ignored inside virtual folders, matching the disabled menu item set in
                // onPrepareOptionsMenu.
                if(!isVirtualFolder())showAddMenu();
                break;
            }
            case R.id.itemSearch: {
                try {
                    //CANCEL THE SEARCH
                    if (WalletStore.getInstance().getCurrentEntry() != null)
                    {
                        // Inside the search results folder the search button ends the search and
                        // reloads instead of asking for a new term.
                        if (WalletStore
                                .getInstance()
                                .getCurrentEntry()
                                .id.equals("__SRCH__")) {

                            WalletStore.getInstance().cancelSearch();
                            loadList();
                            // Leaves the switch at once, so neither the premium check nor the
                            // search dialog runs.
                            break;
                        }
                    }

                    // Only premium users get the search prompt; others get the premium dialog
                    // instead.
                    if(AppInstance.isPremium())
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);

                        builder.setTitle(R.string.nsw_search);

                        final EditText input = new EditText(this);
                        builder.setView(input);



                        builder.setNegativeButton(R.string.nsw_cancel, new CancelNoticeClickListener(this));

                        // The input field goes to SaveFolderClickListener, which reads the search
                        // text on OK.
                        builder.setPositiveButton(R.string.nsw_ok, new SaveFolderClickListener(this , input));

                        AlertDialog searchDialog = builder.create();
                        searchDialog.show();
                    }
                    else{
                        showPremiumDialog();
                    }

                } catch (WalletException e) {
                    e.printStackTrace();
                    AppInstance.restartApp();
                }

                break;
            }
            case R.id.itemBackupRestore: {
                returningFromChild = true;

                Intent myIntent = new Intent(getApplicationContext(), Ac_Restore.class);
                // Starts the restore screen with _startMode set to 1.
                myIntent.putExtra("_startMode", 1);
                startActivity(myIntent);
                break;
            }
            case R.id.itemDesktopVersion: {
                // The message is split into three localized parts around a clickable web address;
                // all four text views share one medium text style inside a ScrollView so long text
                // can scroll.
                StringBuilder sb = new StringBuilder();
                sb.append(getString(R.string.nsw_prefs_desktop_version_msg1));
                sb.append("\n");
                String msg0 = sb.toString();

                String msg1 = getString(R.string.nsw_prefs_desktop_version_msg2);

                sb=new StringBuilder();
                sb.append("\n");
                sb.append(getString(R.string.nsw_prefs_desktop_version_msg3));
                sb.append("\n\n");
                sb.append(getString(R.string.nsw_prefs_desktop_version_msg4));
                String msg2 = sb.toString();


                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                final ScrollView scroll = new ScrollView(this);
                scroll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));

                final LinearLayout ll = new LinearLayout(this);
                ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                ll.setOrientation(LinearLayout.VERTICAL);
                ll.setPadding(10, 0, 10, 0);

                TextView textView1 = new TextView(this);
                TextView textView2 = new TextView(this);
                TextView textView3 = new TextView(this);
                TextView textView4 = new TextView(this);

                textView1.setTextAppearance(this, android.R.style.TextAppearance_Medium);
                textView2.setTextAppearance(this, android.R.style.TextAppearance_Medium);
                textView4.setTextAppearance(this, android.R.style.TextAppearance_Medium);
                textView3.setTextAppearance(this, android.R.style.TextAppearance_Medium);

                builder.setTitle(R.string.nsw_prefs_desktop_version);
                textView1.setText(msg0);
                textView2.setText(msg1);

                SpannableString urlLink = new SpannableString("www.vendor-site.example");
                Linkify.addLinks(urlLink, Linkify.WEB_URLS);
                textView3.setText(urlLink);
                // LinkMovementMethod makes the linkified span respond to taps.
                textView3.setMovementMethod(LinkMovementMethod.getInstance());

                textView4.setText(msg2);

                ll.addView(textView1);
                ll.addView(textView2);
                ll.addView(textView3);
                ll.addView(textView4);

                scroll.addView(ll);

                builder.setView(scroll);
                builder.setNegativeButton(R.string.nsw_close, new DismissDialogListener(this));
                builder.show();

                break;
            }

            case R.id.itemPremiumFeatures: {

                try {

                    // Non-premium users start the purchase flow; premium users open the
                    // preferences screen with the premium extra, as a child activity.
                    if(AppInstance.isPremium() == false)
                        PurchaseManager.getInstance().purchasePremium(this);
                    else
                    {
                        returningFromChild = true;
                        Intent preference = new Intent(getApplicationContext(), Ac_Preference.class);
                        preference.putExtra("premium screen", "premium screen");
                        startActivity(preference);
                    }
                }
                catch(Exception ex){
                    ex.printStackTrace();
                    logDebug(Log.getStackTraceString(ex));
                }
            }
            // This break sits outside the case block, so the premium case still ends here and does
            // not fall through to itemFields.
            break;
            case R.id.itemFields: {
                returningFromChild = true;
                Intent showFields = new Intent(getApplicationContext(), NSWalletFields.class);
                startActivity(showFields);
                break;
            }
            case R.id.itemOptions: {
                returningFromChild = true;
                Intent preference = new Intent(getApplicationContext(), Ac_Preference.class);
                startActivity(preference);
                break;
            }
            case R.id.itemAbout: {
                returningFromChild = true;
                Intent myIntent = new Intent(getApplicationContext(), NSWalletAbout.class);
                startActivity(myIntent);
                break;
            }
            case R.id.itemLogout: {
                logout();
                break;
            }
            // The action bar up arrow behaves like the back key.
            case android.R.id.home:{
                onBackPressed();
                break;
            }
            default: result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    public void onPasteHere(View view) {
        try {
            // Pasting changes the folder contents, so the list is rebuilt at once.
            WalletStore.getInstance().paste();
            loadList();
        } catch (WalletException e) {
            Log.getStackTraceString(e);
            AppInstance.restartApp();
        }
    }

    @Override
    protected void onPause() {
        logDebug("ON PAUSE");
        notifyFieldAdapter();
        // Only a real departure counts; leaving for a child activity skips both the immediate
        // logout and the pause time.
        if (returningFromChild == false)
        {
            String logout_interval =
                    PreferenceManager.getDefaultSharedPreferences
                            (getApplicationContext()).getString("logout_interval", "600");


            // An interval of "0" closes the session as soon as the screen is paused; any other
            // value records when the pause started.
            if(logout_interval.compareTo("0") == 0) {
                closeSession();
                finish();
            }else {
                lastPauseTime = new Date();
            }
        }
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();

        // The menu is cleared and inflated again on every call, so changes made for an earlier
        // state never carry over.
        menu.clear();
        inflater.inflate(R.menu.menu_mainscreen, menu);


        try {
            if(WalletStore.getInstance() == null)
            {
                optionsMenu = menu;
                return true;
            }

            // New is disabled inside virtual folders, and hidden together with search for "jolie"
            // entries.
            if	(isVirtualFolder() == true) {
                MenuItem item = menu.findItem(R.id.itemNew);
                item.setEnabled(false);
            }

            if(WalletStore.getInstance().getCurrentEntry() != null){
                if(WalletStore.getInstance().getCurrentEntry().icon.equals("jolie")){
                    MenuItem menuItem = menu.findItem(R.id.itemNew);
                    menuItem.setVisible(false);

                    MenuItem menuItem2 = menu.findItem(R.id.itemSearch);
                    menuItem2.setVisible(false);
                }
            }

            if(WalletStore.getInstance().getCurrentEntry() != null)
            {
                // Inside the search results the search item shows the clear icon, because pressing
                // it then cancels the search.
                if(WalletStore.getInstance().getCurrentEntry().id.equals("__SRCH__"))
                {
                    MenuItem menuItem = menu.findItem(R.id.itemSearch);
                    menuItem.setIcon(R.drawable.contexticon_clear);
                }
            }
        } catch (WalletException e) {
            e.printStackTrace();
            AppInstance.restartApp();
        }

        // The prepared menu is the one onKeyUp opens from the MENU key.
        optionsMenu = menu;

        return true;
    }

    @Override
    protected void onResume() {
        logDebug("ON RESUME");
        super.onResume();

        try {
            // Without a store there is no session to show, so a restart is requested before
            // anything is drawn.
            if(WalletStore.getInstance() == null)
            {
                AppInstance.restartApp();
                return;
            }
        } catch (WalletException e1) {
            e1.printStackTrace();
            AppInstance.restartApp();
            return;
        }

        ThemeManager.applyThemeToActivity(getApplicationContext(), this);

        // Forces onPrepareOptionsMenu to run again for the current folder.
        invalidateOptionsMenu();

        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        long timeout = 0;

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        try {

            if(WalletStore.getInstance() != null)
            {
                // Clears the field handed to the field editor, so it does not outlive the edit.
                WalletStore.getInstance().setEditingField(null);

                // The interval is in seconds: "600" gives 600000 ms, so a pause of 300000 ms
                // reloads the list while one of 700000 ms closes the session and finishes.
                if (!returningFromChild) {
                    logDebug("LOGOUT because of timeout");

                    String logoutInterval = sharedPref.getString("logout_interval", "600");

                    // A non-numeric interval makes parseInt throw, which the catch below turns
                    // into a closed session.
                    timeout = Integer.parseInt(logoutInterval) * 1000;
                    long now = System.currentTimeMillis();

                    if (timeout==0 || ((now - lastPauseTime.getTime()) <= timeout)) {
                        loadList();
                    }
                    else {
                        closeSession();
                        finish();
                    }
                }
                else{
                    // The flag is reset here, so the next pause outside a child activity records
                    // its time again.
                    returningFromChild = false;
                    loadList();
                }
            }
            else
            {
                closeSession();
                finish();
            }
        }
        catch (Exception e) {
            // Any error while checking or reloading ends the session instead of showing the
            // wallet.
            Log.getStackTraceString(e);
            Log.e("nswallet", "NSWalletMainScreen.onResume(): "+e.toString());
            closeSession();
            finish();
        }

        try {
            // The tutorial runs only when its flag is unset and the installed version name equals
            // the string checked here.
            if (!sharedPref.getBoolean("show_tutorial_version_2", false) &&
                    getPackageManager().getPackageInfo(getPackageName(), 0).versionName.equals("2.0")) {
                // The flag is saved before the tutorial starts, so it appears once even if the
                // tutorial is closed early.
                sharedPref.edit().putBoolean("show_tutorial_version_2", true).commit();
                Intent tutorial = new Intent(getApplicationContext(), Ac_Tutorial.class);
                startActivity(tutorial);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("nswallet", "NSWalletLogin.onResume: "+e.getMessage());
        }
    }

    @Override
    protected void onStop() {
        logDebug("ON STOP");
        super.onStop();

        // An open context or add menu is cancelled when the screen stops, so it does not reappear
        // over the list later.
        if (contextDialog != null) {
            if (contextDialog.isShowing()) {
                contextDialog.cancel();
            }
        }
    }

    @Override
    protected void onUserLeaveHint() {
        logDebug("ON USERLEAVEHINT");

        // The header, list container and under-header line are made invisible; loadList makes the
        // container and the line visible again on the next rebuild.
        LinearLayout linearheader = (LinearLayout) findViewById(R.id.linearLayoutItemHeader);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
        LinearLayout underHeader = (LinearLayout) findViewById(R.id.lineUnderItemHeader);


        if(linearheader != null) {
            linearheader.setVisibility(View.INVISIBLE);
            linearheader.invalidate();
        }

        if(relativeLayout != null) {
            relativeLayout.setVisibility(View.INVISIBLE);
            linearheader.invalidate();
        }

        if(underHeader != null)
        {
            underHeader.setVisibility(View.INVISIBLE);
            linearheader.invalidate();
        }


        super.onUserLeaveHint();
    }

    /**
     * The body is empty, so every debug message passed here is dropped.
     */
    private static void logDebug(String msg) {
    }
}
