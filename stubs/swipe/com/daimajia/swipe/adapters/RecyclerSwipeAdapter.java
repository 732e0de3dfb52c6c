/*
 * Stand-in for the swipe library's RecyclerSwipeAdapter: a RecyclerView adapter whose mItemManger
 * remembers which rows are swiped open, so a recycled row shows the state of the item it now holds.
 */
package com.daimajia.swipe.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;

import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps open rows by adapter position, and any number may stay open, unlike the library, whose
 * default Single mode closes other rows when one opens.
 */
public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final ItemManager mItemManger = new ItemManager();

    public abstract int getSwipeLayoutResourceId(int position);

    public class ItemManager {
        private final Set<Integer> openPositions = new HashSet<Integer>();
        private final WeakHashMap<SwipeLayout, Integer> boundPositions = new WeakHashMap<SwipeLayout, Integer>();

        public void bind(View view, int position) {
            SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
            if (swipeLayout == null) {
                return;
            }
            if (!boundPositions.containsKey(swipeLayout)) {
                swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                    @Override
                    public void onOpen(SwipeLayout layout) {
                        openPositions.add(boundPositions.get(layout));
                    }

                    @Override
                    public void onClose(SwipeLayout layout) {
                        openPositions.remove(boundPositions.get(layout));
                    }
                });
            }
            boundPositions.put(swipeLayout, position);
            swipeLayout.setOpen(openPositions.contains(position), false);
        }
    }
}
