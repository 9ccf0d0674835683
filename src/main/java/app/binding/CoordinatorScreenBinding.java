/*
 * Gives typed access to the views of the coordinator screen layout: the toolbar, search input,
 * playback item, cover image, two frames, refresh layout and empty panel. inflate builds the view
 * tree and hands it to bind, and bind can also take a root inflated elsewhere. bind resolves each
 * required child by ID, then builds the binding through the private constructor or throws if any
 * child is absent. getRoot returns the CoordinatorLayout that the lookups started from.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.core.res.LayoutIds;
import app.core.res.ViewIds;

import com.fenvaro.videolibrary.widget.view.AudioPlayBackItemView;

public final class CoordinatorScreenBinding implements ViewBinding {
   /**
    * This is the same object that was passed to bind, cast to CoordinatorLayout, and it is exposed
    * only through getRoot.
    */
   private final CoordinatorLayout rootView;
   public final AudioPlayBackItemView playbackItem;
   public final AppCompatEditText searchInput;
   public final AppCompatImageView coverImage;
   public final FrameLayout contentFrame;
   public final FrameLayout overlayFrame;
   public final RelativeLayout emptyPanel;
   public final SwipeRefreshLayout refreshLayout;
   public final Toolbar toolbar;

   private CoordinatorScreenBinding(CoordinatorLayout rootView, AppCompatEditText searchInput, AudioPlayBackItemView playbackItem, AppCompatImageView coverImage, AppCompatImageView secondaryImage, FrameLayout contentFrame, FrameLayout overlayFrame, SwipeRefreshLayout refreshLayout, RelativeLayout emptyPanel, LinearLayout actionLayout, Toolbar toolbar) {
      super();
      this.rootView = rootView;
      this.searchInput = searchInput;
      this.playbackItem = playbackItem;
      this.coverImage = coverImage;
      this.contentFrame = contentFrame;
      this.overlayFrame = overlayFrame;
      this.refreshLayout = refreshLayout;
      this.emptyPanel = emptyPanel;
      this.toolbar = toolbar;
   }

   /**
    * Each lookup sits inside the previous null check, so the first missing view ends the chain and
    * later views are never searched. id holds the ID of the latest lookup, so the final exception
    * names exactly the absent view. For example, if the search input and playback item are found
    * but the cover image is not, the message names the cover image resource. A found view of a
    * different class fails with ClassCastException instead.
    */
   public static CoordinatorScreenBinding bind(View view) {
      int id = ViewIds.search_input;
      AppCompatEditText searchInput = (AppCompatEditText)ViewBindings.findChildViewById(view, id);
      if (searchInput != null) {
         id = ViewIds.playback_item;
         AudioPlayBackItemView playbackItem = (AudioPlayBackItemView)ViewBindings.findChildViewById(view, id);
         if (playbackItem != null) {
            id = ViewIds.cover_image;
            AppCompatImageView coverImage = (AppCompatImageView)ViewBindings.findChildViewById(view, id);
            if (coverImage != null) {
               // The secondary image is required just like the views kept in fields, so a layout
               // without it cannot be bound; the same holds for the action layout further down.
               id = ViewIds.secondary_image;
               AppCompatImageView secondaryImage = (AppCompatImageView)ViewBindings.findChildViewById(view, id);
               if (secondaryImage != null) {
                  id = ViewIds.content_frame;
                  FrameLayout contentFrame = (FrameLayout)ViewBindings.findChildViewById(view, id);
                  if (contentFrame != null) {
                     id = ViewIds.overlay_frame;
                     FrameLayout overlayFrame = (FrameLayout)ViewBindings.findChildViewById(view, id);
                     if (overlayFrame != null) {
                        id = ViewIds.refresh_layout;
                        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout)ViewBindings.findChildViewById(view, id);
                        if (refreshLayout != null) {
                           id = ViewIds.empty_panel;
                           RelativeLayout emptyPanel = (RelativeLayout)ViewBindings.findChildViewById(view, id);
                           if (emptyPanel != null) {
                              id = ViewIds.action_layout;
                              LinearLayout actionLayout = (LinearLayout)ViewBindings.findChildViewById(view, id);
                              if (actionLayout != null) {
                                 id = ViewIds.toolbar;
                                 Toolbar toolbar = (Toolbar)ViewBindings.findChildViewById(view, id);
                                 if (toolbar != null) {
                                    // The root is cast only after all ten children are found, so a
                                    // root that is not a CoordinatorLayout shows up as
                                    // ClassCastException, not as a missing-view error.
                                    return new CoordinatorScreenBinding((CoordinatorLayout)view, searchInput, playbackItem, coverImage, secondaryImage, contentFrame, overlayFrame, refreshLayout, emptyPanel, actionLayout, toolbar);
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // getResourceName turns the numeric ID of the failed lookup into its readable resource name
      // for the message.
      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
   }

   /**
    * Passes no parent, so the root gets no layout params from a container and stays unattached.
    */
   public static CoordinatorScreenBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, (ViewGroup)null, false);
   }

   public static CoordinatorScreenBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // parent still goes to the inflater so it can build layout params for the root, while
      // attaching is left to addView below. If attachToParent is true and parent is null, the call
      // fails there.
      View view = inflater.inflate(LayoutIds.coordinator_screen, parent, false);
      if (attachToParent) {
         parent.addView(view);
      }

      return bind(view);
   }

   @Override
   public CoordinatorLayout getRoot() {
      return this.rootView;
   }
}
