/*
 * View binding for the tempo panel layout. inflate builds the layout, attaches it to the parent if
 * asked, and hands it to bind. bind looks up each required view by id in a fixed order and builds
 * the binding only when every lookup succeeds. On the first missing view it throws a
 * NullPointerException naming that view's resource. The public final fields then give direct
 * access to the text views, seek bars and action views.
 */
package app.ui.tempo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fenvaro.musicbase.tempo.TempoSeekBar;

import app.music.player.LayoutIds;
import app.music.player.ViewIds;

public final class TempoPanelBinding implements ViewBinding {
   /**
    * Private, and exposed only through getRoot, typed as the ConstraintLayout that bind casts the
    * inflated root to.
    */
   private final ConstraintLayout rootView;
   public final View anchorView;
   public final TextView tempoText;
   public final TextView pitchText;
   public final TextView titleText;
   /**
    * Uses the TempoSeekBar type, so bind casts the found view to it. A view of another type with
    * this id would throw ClassCastException rather than the missing-view exception.
    */
   public final TempoSeekBar tempoSeekBar;
   public final TempoSeekBar pitchSeekBar;
   public final View divider;
   public final View resetView;
   public final View saveView;

   /**
    * Only bind calls this, and only after every lookup returned non-null. The arguments follow
    * lookup order, which is why tempoText, pitchText and titleText come last.
    */
   private TempoPanelBinding(ConstraintLayout rootView, View anchorView, TextView tempoSubLabel, TextView pitchSubLabel, TextView pitchValueText, TempoSeekBar tempoSeekBar, TempoSeekBar pitchSeekBar, TextView tempoMinusText, TextView tempoPlusText, TextView pitchMinusText, TextView pitchPlusText, View divider, View resetView, View saveView, TextView tempoText, TextView pitchText, TextView titleText) {
      this.rootView = rootView;
      this.anchorView = anchorView;
      this.tempoText = tempoText;
      this.pitchText = pitchText;
      this.titleText = titleText;
      this.tempoSeekBar = tempoSeekBar;
      this.pitchSeekBar = pitchSeekBar;
      this.divider = divider;
      this.resetView = resetView;
      this.saveView = saveView;
   }

   @Override
   public ConstraintLayout getRoot() {
      return this.rootView;
   }

   public static TempoPanelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // The parent is passed so the layout gets its layout params, but it is not attached here.
      // Attaching happens separately below.
      View root = inflater.inflate(LayoutIds.tempoPanel, parent, false);
      if (attachToParent) {
         // When attachToParent is true, parent must be non-null. The root is added before binding,
         // so a missing view still throws after the attach.
         parent.addView(root);
      }

      return bind(root);
   }

   public static TempoPanelBinding bind(View rootView) {
      // id always holds the id currently being looked up. When a check breaks out, it still names
      // the view that failed, and the error message uses it.
      int id = ViewIds.anchorView;
      // Each null check breaks out of this labeled block to the throw below. The only return is at
      // the innermost level, reached when every view was found.
      missingView: {
      View anchorView = rootView.findViewById(id);
      if (anchorView == null) {
         break missingView;
      } else {
         id = ViewIds.tempoSubLabel;
         // findViewById returns a View, so each cast here throws ClassCastException if the id
         // belongs to a view of another type.
         TextView tempoSubLabel = (TextView)rootView.findViewById(id);
         if (tempoSubLabel == null) {
            break missingView;
         } else {
            id = ViewIds.pitchSubLabel;
            TextView pitchSubLabel = (TextView)rootView.findViewById(id);
            if (pitchSubLabel == null) {
               break missingView;
            } else {
               id = ViewIds.pitchValueText;
               TextView pitchValueText = (TextView)rootView.findViewById(id);
               if (pitchValueText == null) {
                  break missingView;
               } else {
                  id = ViewIds.tempoSeekBar;
                  TempoSeekBar tempoSeekBar = (TempoSeekBar)rootView.findViewById(id);
                  if (tempoSeekBar == null) {
                     break missingView;
                  } else {
                     id = ViewIds.pitchSeekBar;
                     TempoSeekBar pitchSeekBar = (TempoSeekBar)rootView.findViewById(id);
                     if (pitchSeekBar == null) {
                        break missingView;
                     } else {
                        id = ViewIds.tempoMinusText;
                        TextView tempoMinusText = (TextView)rootView.findViewById(id);
                        if (tempoMinusText == null) {
                           break missingView;
                        } else {
                           id = ViewIds.tempoPlusText;
                           TextView tempoPlusText = (TextView)rootView.findViewById(id);
                           if (tempoPlusText == null) {
                              break missingView;
                           } else {
                              id = ViewIds.pitchMinusText;
                              TextView pitchMinusText = (TextView)rootView.findViewById(id);
                              if (pitchMinusText == null) {
                                 break missingView;
                              } else {
                                 id = ViewIds.pitchPlusText;
                                 TextView pitchPlusText = (TextView)rootView.findViewById(id);
                                 if (pitchPlusText == null) {
                                    break missingView;
                                 } else {
                                    id = ViewIds.divider;
                                    // divider, resetView and saveView stay plain View, so their
                                    // lookups need no cast.
                                    View divider = rootView.findViewById(id);
                                    if (divider == null) {
                                       break missingView;
                                    } else {
                                       id = ViewIds.resetView;
                                       View resetView = rootView.findViewById(id);
                                       if (resetView == null) {
                                          break missingView;
                                       } else {
                                          id = ViewIds.saveView;
                                          View saveView = rootView.findViewById(id);
                                          if (saveView == null) {
                                             break missingView;
                                          } else {
                                             id = ViewIds.tempoText;
                                             TextView tempoText = (TextView)rootView.findViewById(id);
                                             if (tempoText == null) {
                                                break missingView;
                                             } else {
                                                id = ViewIds.pitchText;
                                                TextView pitchText = (TextView)rootView.findViewById(id);
                                                if (pitchText == null) {
                                                   break missingView;
                                                } else {
                                                   id = ViewIds.titleText;
                                                   TextView titleText = (TextView)rootView.findViewById(id);
                                                   // titleText is the last lookup. Only when it is also
                                                   // found is the binding built.
                                                   if (titleText != null) {
                                                      // Casting the root to ConstraintLayout throws
                                                      // ClassCastException if the layout's root is any
                                                      // other type.
                                                      return new TempoPanelBinding((ConstraintLayout)rootView, anchorView, tempoSubLabel, pitchSubLabel, pitchValueText, tempoSeekBar, pitchSeekBar, tempoMinusText, tempoPlusText, pitchMinusText, pitchPlusText, divider, resetView, saveView, tempoText, pitchText, titleText);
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
                     }
                  }
               }
            }
         }
      }
      }

      // getResourceName turns the failing id into its full resource name, such as
      // "package:id/name", which is appended to the message.
      String resourceName = rootView.getResources().getResourceName(id);
      // Thrown for the first missing view in lookup order. Views later in the order are not
      // checked.
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }
}
