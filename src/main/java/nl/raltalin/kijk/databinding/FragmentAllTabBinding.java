/*
 * Gives the all-results search tab typed access to its result text and four sections, programs,
 * episodes, clips and films, each a LinearLayout paired with its RecyclerView. bind finds the nine
 * views in a fixed order and throws on the first missing one, naming it. inflate creates the
 * layout detached and sends it through bind.
 */
package nl.raltalin.kijk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import nl.raltalin.kijk.R;

public final class FragmentAllTabBinding implements ViewBinding {
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final TextView tvSearchResult;

  @NonNull
  public final LinearLayout programSection;

  @NonNull
  public final RecyclerView rvPrograms;

  @NonNull
  public final LinearLayout episodeSection;

  @NonNull
  public final RecyclerView rvEpisodes;

  @NonNull
  public final LinearLayout clipSection;

  @NonNull
  public final RecyclerView rvClips;

  @NonNull
  public final LinearLayout filmSection;

  @NonNull
  public final RecyclerView rvFilms;

  public FragmentAllTabBinding(@NonNull NestedScrollView rootView, @NonNull TextView tvSearchResult, @NonNull LinearLayout programSection, @NonNull RecyclerView rvPrograms, @NonNull LinearLayout episodeSection, @NonNull RecyclerView rvEpisodes, @NonNull LinearLayout clipSection, @NonNull RecyclerView rvClips, @NonNull LinearLayout filmSection, @NonNull RecyclerView rvFilms) {
    this.rootView = rootView;
    this.tvSearchResult = tvSearchResult;
    this.programSection = programSection;
    this.rvPrograms = rvPrograms;
    this.episodeSection = episodeSection;
    this.rvEpisodes = rvEpisodes;
    this.clipSection = clipSection;
    this.rvClips = rvClips;
    this.filmSection = filmSection;
    this.rvFilms = rvFilms;
  }

  /**
   * Returns the root typed as NestedScrollView, the same object bind cast from the view it was
   * given.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates detached and adds to the parent only when attachToParent is true, which then needs a
   * parent; either way the result comes from bind.
   */
  @NonNull
  public static FragmentAllTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_all_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAllTabBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress; any break leaves it on the view that was not found,
    // which the exception after the block reports.
    int id;
    missingId: {
      // Lookups run in field order, so when several views are absent only the earliest is named,
      // starting with tvSearchResult.
      id = R.id.tvSearchResult;
      TextView tvSearchResult = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchResult == null) {
        break missingId;
      }

      id = R.id.programSection;
      LinearLayout programSection = ViewBindings.findChildViewById(rootView, id);
      if (programSection == null) {
        break missingId;
      }

      id = R.id.rvPrograms;
      RecyclerView rvPrograms = ViewBindings.findChildViewById(rootView, id);
      if (rvPrograms == null) {
        break missingId;
      }

      id = R.id.episodeSection;
      LinearLayout episodeSection = ViewBindings.findChildViewById(rootView, id);
      if (episodeSection == null) {
        break missingId;
      }

      id = R.id.rvEpisodes;
      RecyclerView rvEpisodes = ViewBindings.findChildViewById(rootView, id);
      if (rvEpisodes == null) {
        break missingId;
      }

      id = R.id.clipSection;
      LinearLayout clipSection = ViewBindings.findChildViewById(rootView, id);
      if (clipSection == null) {
        break missingId;
      }

      id = R.id.rvClips;
      RecyclerView rvClips = ViewBindings.findChildViewById(rootView, id);
      if (rvClips == null) {
        break missingId;
      }

      id = R.id.filmSection;
      LinearLayout filmSection = ViewBindings.findChildViewById(rootView, id);
      if (filmSection == null) {
        break missingId;
      }

      // rvFilms is the last check; only after it passes is the binding built.
      id = R.id.rvFilms;
      RecyclerView rvFilms = ViewBindings.findChildViewById(rootView, id);
      if (rvFilms == null) {
        break missingId;
      }

      // The root is cast to NestedScrollView, so the layout root must be that type or this throws
      // ClassCastException rather than the missing-view error.
      return new FragmentAllTabBinding((NestedScrollView) rootView, tvSearchResult, programSection, rvPrograms, episodeSection, rvEpisodes, clipSection, rvClips, filmSection, rvFilms);
    }
    // For example, if clipSection is missing, id is R.id.clipSection at the break and the message
    // ends in that resource name; rvClips, filmSection and rvFilms are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
