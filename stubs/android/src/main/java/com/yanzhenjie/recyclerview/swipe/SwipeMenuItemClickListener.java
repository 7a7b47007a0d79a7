/*
 * Stand-in for SwipeRecyclerView (com.yanzhenjie.recyclerview.swipe): told which menu item of which row was tapped.
 */
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuItemClickListener {
    void onItemClick(SwipeMenuBridge menuBridge);
}
