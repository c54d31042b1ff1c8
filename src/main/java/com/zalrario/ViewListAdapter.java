/*
 * Adapter that shows a list of ready-made View objects, one per row, each hosted in its own
 * FrameLayout container. addView, removeView and clear change the list and send the matching
 * RecyclerView notification, and binding moves the stored view into whichever container
 * RecyclerView hands over.
 */
package com.zalrario;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class ViewListAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        
        private ViewListAdapter(final ListLayout listLayout) {
            super ();
            views = new ArrayList();
            this.listLayout = listLayout;
            }
        
        // the int argument is ignored
        public ViewListAdapter(final ListLayout listLayout, int marker) {
            this(listLayout);
            }
        
        @Override
        public void onBindViewHolder(ItemViewHolder itemViewHolder, int position) {
            // A recycled container may still hold the view of another position, so it is emptied
            // before reuse.
            itemViewHolder.rootLayout.removeAllViews();
            View view = views.get(position);
            // A view can have only one parent, so it is detached from its previous container
            // first; otherwise addView would throw IllegalStateException.
            if (view.getParent() != null) {
                ((ViewGroup)view.getParent()).removeView(view);
            }
            itemViewHolder.rootLayout.addView(view);
        }
        
        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
            android.widget.FrameLayout currentLayout = new android.widget.FrameLayout(parent.getContext());
            currentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

            return new ItemViewHolder(this, currentLayout);
        }
        
        public void addView(View view) {
            views.add(view);
            // The new item sits at the last index, e.g. index 3 once the add makes the size 4.
            notifyItemInserted(views.size() - 1);
        }
        
        public void clear() {
            views.clear();
            notifyDataSetChanged();
        }
        
        @Override
        public int getItemCount() {
            return views.size();
        }
        
        public java.util.ArrayList<View> getViews() {
            return views;
        }
        
        public void removeView(int index) {
            if (index >= 0 && index < views.size()) {
                views.remove(index);
                notifyItemRemoved(index);
            }
        }
        
        
        private final java.util.ArrayList<android.view.View> views;
        final ListLayout listLayout;
    
    }
