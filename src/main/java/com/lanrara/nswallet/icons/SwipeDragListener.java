package com.lanrara.nswallet.icons;

final class SwipeDragListener implements com.lanrara.nswallet.swipedraglist.SelectionCallback {

    final NSWalletIconList iconList;

    SwipeDragListener(NSWalletIconList list) {
        iconList = list;
    }

    @Override
    public final void onSwipe(int array[], boolean flag) {
        if (!(iconList.adapter==null)) {
            // only the last reported position is handled
            int loc = 0;
            for (int i = 0, length = array.length; i < length; i++) {
                loc = array[i];
            }
            // An empty array leaves loc at 0. flag true asks to confirm removal, and false shows
            // the row's actions.
            if (flag)
            {
                NSWalletIconList.confirmDeleteIcon(iconList, loc);
            } else
            {
                iconList.showIconMenu(loc);
            }
        }
    }

    @Override
    public final boolean canSwipe(int i) {
        IconListRow row = iconList.adapter.rowAt(i);
        // Only non-default icon rows can be swiped.
        return row != null && !row.isHeader && !row.isDefault;
    }
}
