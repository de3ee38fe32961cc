package com.yanzhenjie.recyclerview.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

/**
 * Small working replacement for the swipe-menu 1.0 API, not served by Maven Central: an adapter
 * whose subclass makes each row's content view (onCreateContentView) and its holder
 * (onCompatCreateViewHolder). In a SwipeMenuRecyclerView with a creator that fills a menu, the
 * row becomes a SwipeMenuLayout holding the content and the menu items; the holder keeps finding
 * its views below its itemView, which is then that row. Elsewhere the content is the row.
 */
public abstract class SwipeMenuAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    public abstract VH onCompatCreateViewHolder(View realContentView, int viewType);

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = onCreateContentView(parent, viewType);
        SwipeMenuCreator creator = parent instanceof SwipeMenuRecyclerView
                ? ((SwipeMenuRecyclerView) parent).getSwipeMenuCreator() : null;
        if (creator == null) {
            return onCompatCreateViewHolder(contentView, viewType);
        }
        SwipeMenu leftMenu = new SwipeMenu();
        SwipeMenu rightMenu = new SwipeMenu();
        creator.onCreateMenu(leftMenu, rightMenu, viewType);
        if (leftMenu.items.isEmpty() && rightMenu.items.isEmpty()) {
            return onCompatCreateViewHolder(contentView, viewType);
        }
        SwipeMenuLayout row = new SwipeMenuLayout((SwipeMenuRecyclerView) parent, contentView, leftMenu, rightMenu);
        VH holder = onCompatCreateViewHolder(contentView, viewType);
        row.setViewHolder(holder);
        // RecyclerView adds the holder's itemView to the list, so it has to be the whole row.
        try {
            Field itemView = RecyclerView.ViewHolder.class.getDeclaredField("itemView");
            itemView.setAccessible(true);
            itemView.set(holder, row);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return holder;
    }

    @Override
    public void onViewRecycled(VH holder) {
        // A reused row starts with its menu shut.
        if (holder.itemView instanceof SwipeMenuLayout) {
            holder.itemView.scrollTo(0, 0);
        }
    }
}
