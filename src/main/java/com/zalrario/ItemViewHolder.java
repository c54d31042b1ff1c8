/*
 * Row holder for ViewListAdapter: wraps the FrameLayout container built in onCreateViewHolder,
 * into which each bind places one stored view; the cast requires that item view to be a
 * FrameLayout.
 */
package com.zalrario;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
        
        public ItemViewHolder(final ViewListAdapter viewListAdapter,
            final View view) {
            super(view);
            this.viewListAdapter = viewListAdapter;
            rootLayout = (FrameLayout)view;
            }
        
        FrameLayout rootLayout;
        
        final ViewListAdapter viewListAdapter;
        
        }
