/*
 * Activity that shows a grid of icons and saves the one picked as the icon of an item, folder or
 * field type, then closes. onResume reads the icon mode and the matching id from the intent extras
 * and builds the adapter for that mode. selectIcon, given a tapped position, turns the picked
 * resource path into a short icon name and stores it through the wallet store, using setItemIcon
 * for items and folders and setLabelIcon for field types.
 */
package com.lanrara.nswallet;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.GridView;

import com.lanrara.nswallet.pro.R;

public class NSWalletIconGrid extends Activity {
    String itemId;
    int iconType;

    IconGridAdapter iconAdapter;
    private GridView iconGrid;

    // Stores the icon picked at the given position for the item, folder or field type
    static void selectIcon(NSWalletIconGrid grid, int position) {
        try {
            String theme = PreferenceManager.getDefaultSharedPreferences(grid.getApplicationContext())
                    .getString("themes", "0");
            String resourcePath = grid.getResources().getString((Integer) grid.iconAdapter.getItem(position));
            // Strips the folder path, the _huge.png suffix and the icon_ prefix:
            // res/drawable/icon_car_huge.png becomes car.
            String iconName = resourcePath.substring(resourcePath.lastIndexOf("/") + 1).replace("_huge.png", "").replace("icon_", "");
            if (grid.iconType == IconConstants.MODE_DEFAULT) {
                WalletStore.getInstance().setItemIcon(grid.itemId, iconName);
            }
            else if (grid.iconType == IconConstants.MODE_ALTERNATE) {
                // Folder icons also carry a theme suffix; with theme 1, folder_theme1.png becomes
                // folder.
                String folderIcon = iconName.replace("_theme" + theme + ".png", "");
                WalletStore.getInstance().setItemIcon(grid.itemId, folderIcon);
            }
            else if (grid.iconType == IconConstants.MODE_EXTENDED) {
                WalletStore.getInstance().setLabelIcon(grid.itemId, iconName);
            }
            grid.finish();
        }
        catch (WalletException ex) {
            // A wallet store failure restarts the app, and the grid is not closed.
            AppInstance.restartApp();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.icon_grid);
        
		iconGrid = (GridView) findViewById(R.id.iconGrid);
        iconGrid.setOnItemClickListener(new IconClickListener(this));

		ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
	    switch (item.getItemId())
	    {
	       case android.R.id.home:
	        	finish();
	    }
        return true;
	}    
    
    @Override
    protected void onResume() {
    	ThemeManager.applyThemeToActivity(getApplicationContext(), NSWalletIconGrid.this);
        invalidateOptionsMenu();                

        Bundle extras = getIntent().getExtras();
        // Without extras, iconType keeps its previous value (0 at first) and itemId is left
        // unchanged, possibly null.
        if (extras != null) {
        	iconType = extras.getInt("extra_icontype");
        	if (iconType == IconConstants.MODE_DEFAULT) {
                itemId = extras.getString("extra_itemid");
        	}
        	else if (iconType == IconConstants.MODE_ALTERNATE) {
                itemId = extras.getString("extra_folderid");
        	}
        	else if (iconType == IconConstants.MODE_EXTENDED) {
                itemId = extras.getString("extra_fieldtype");
        	}
        }
        
        iconGrid = (GridView) findViewById(R.id.iconGrid);
        iconAdapter = new IconGridAdapter(this, iconType);
        iconGrid.setAdapter(iconAdapter);
        
    	super.onResume();
    }    
}
