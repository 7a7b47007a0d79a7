/*
 * Stand-in for SwipeRecyclerView (com.yanzhenjie.recyclerview.swipe): the tapped menu item's position in its
 * menu, the row's adapter position, and a way to close the row's menu.
 */
package com.yanzhenjie.recyclerview.swipe;

public class SwipeMenuBridge {
    private final SwipeMenuLayout mLayout;
    private final int mAdapterPosition;
    private final int mPosition;

    SwipeMenuBridge(SwipeMenuLayout layout, int adapterPosition, int position) {
        mLayout = layout;
        mAdapterPosition = adapterPosition;
        mPosition = position;
    }

    public int getAdapterPosition() {
        return mAdapterPosition;
    }

    public int getPosition() {
        return mPosition;
    }

    public void closeMenu() {
        mLayout.smoothScrollTo(0);
    }
}
