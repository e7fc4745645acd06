/*
 * Holds the views of the home free-films row. Through bind, it builds them from a root
 * LinearLayout by finding the RecyclerView, the title and the view-all TextView. The root itself
 * is stored twice, as rootView and as container.
 */
package nl.raltalin.kijk.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import nl.raltalin.kijk.R;

/**
 * Binding for the home free-films row: its title, the "view all" link and the films list.
 */
public final class HomeGratisMovieViewBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final LinearLayout container;

  public final RecyclerView gratisRecycler;

  public final TextView titleView;

  public final TextView viewAllGratisFilms;

  /**
   * Public and unchecked, so it may also be called directly with any views.
   */
  public HomeGratisMovieViewBinding(LinearLayout rootView, LinearLayout container, RecyclerView gratisRecycler, TextView titleView, TextView viewAllGratisFilms) {
    this.rootView = rootView;
    this.container = container;
    this.gratisRecycler = gratisRecycler;
    this.titleView = titleView;
    this.viewAllGratisFilms = viewAllGratisFilms;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * Binds the views of home_gratis_movie_view under rootView; a missing one is reported by its resource name.
   */
  public static HomeGratisMovieViewBinding bind(View rootView) {
    // id tracks the last lookup, so a break reports the first missing view.
    int id;
    missingId: {
      // There is no container lookup: findChildViewById searches only below rootView, so the
      // container is taken from the root itself.
      id = R.id.gratis_recycler;
      RecyclerView gratisRecycler = ViewBindings.findChildViewById(rootView, id);
      if (gratisRecycler == null) {
        break missingId;
      }
      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }
      id = R.id.view_all_gratis_films;
      TextView viewAllGratisFilms = ViewBindings.findChildViewById(rootView, id);
      if (viewAllGratisFilms == null) {
        break missingId;
      }
      // The root is cast to LinearLayout twice and passed for both rootView and container; a root
      // of another type throws ClassCastException.
      return new HomeGratisMovieViewBinding((LinearLayout) rootView, (LinearLayout) rootView, gratisRecycler, titleView, viewAllGratisFilms);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
