package com.lanrara.nswallet.icons;

final class SwipeDragListener implements com.lanrara.nswallet.swipedraglist.SelectionCallback {

    final NSWalletIconList iconList;

    SwipeDragListener(NSWalletIconList list) {
        iconList = list;
    }

    @Override
    public final void onSwipe(int positions[], boolean toLeft) {
        if (!(iconList.adapter==null)) {
            // only the last reported position is handled
            int loc = 0;
            for (int i = 0, length = positions.length; i < length; i++) {
                loc = positions[i];
            }
            // An empty array leaves loc at 0. A swipe to the left asks to confirm removal, and one
            // to the right shows the row's actions.
            if (toLeft)
            {
                NSWalletIconList.confirmDeleteIcon(iconList, loc);
            } else
            {
                iconList.showIconMenu(loc);
            }
        }
    }

    @Override
    public final boolean canSwipe(int position) {
        IconListRow row = iconList.adapter.rowAt(position);
        // Only non-default icon rows can be swiped.
        return row != null && !row.isHeader && !row.isDefault;
    }
}
