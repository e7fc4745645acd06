/*
 * Holds direct references to the views of the activity_home layout so callers skip repeated
 * lookups. inflate builds the layout detached, adds it to the parent only when asked, and hands
 * the root to bind. bind finds every child by ID, throws at the first one absent, and passes the
 * views in a fixed order to the constructor. Three views are stored under two field names each, so
 * both names of a pair always refer to the same object.
 */
package nl.raltalin.kijk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jwplayer.pub.view.JWPlayerView;

import nl.raltalin.kijk.R;
import nl.raltalin.kijk.ui.view.RatingsView;

public final class ActivityHomeBinding implements ViewBinding {
    /**
     * The layout's root; bind casts the view it is given to this type, so the root of
     * activity_home must be a ConstraintLayout.
     */
    public final ConstraintLayout rootLayout;

    public final AppBarLayout appBar;

    /**
     * The same view as appBar, under the name the insets listener uses.
     */
    public final AppBarLayout appBarLayout;

    public final Toolbar toolbar;

    public final ConstraintLayout ytFullscreenResizableView;

    public final FrameLayout playerContainer;

    public final FrameLayout playerLayout;

    public final JWPlayerView playerView;

    public final LinearLayout errorLayout;

    public final TextView errorMessage;

    public final Button retryButton;

    public final ImageView ytFullscreenButton;

    public final TextView tvErrorAction;

    public final RatingsView customRatingsView;
    /** The ratings view under the name the film page reads it by. */
    public final RatingsView ratingsView;

    public final SwipeRefreshLayout swipeView;

    public final BottomNavigationView bottomNavigationView;

    /**
     * The same view as bottomNavigationView, under the name the insets listener uses.
     */
    public final BottomNavigationView navigation;

    /**
     * Takes fifteen views but fills eighteen fields, because appBar, customRatingsView and
     * bottomNavigationView each go into two fields.
     */
    public ActivityHomeBinding(
            ConstraintLayout rootLayout,
            AppBarLayout appBar,
            Toolbar toolbar,
            ConstraintLayout ytFullscreenResizableView,
            FrameLayout playerContainer,
            FrameLayout playerLayout,
            JWPlayerView playerView,
            LinearLayout errorLayout,
            TextView errorMessage,
            Button retryButton,
            ImageView ytFullscreenButton,
            TextView tvErrorAction,
            RatingsView customRatingsView,
            SwipeRefreshLayout swipeView,
            BottomNavigationView bottomNavigationView
    ) {
        this.rootLayout = rootLayout;
        this.appBar = appBar;
        this.appBarLayout = appBar;
        this.toolbar = toolbar;
        this.ytFullscreenResizableView = ytFullscreenResizableView;
        this.playerContainer = playerContainer;
        this.playerLayout = playerLayout;
        this.playerView = playerView;
        this.errorLayout = errorLayout;
        this.errorMessage = errorMessage;
        this.retryButton = retryButton;
        this.ytFullscreenButton = ytFullscreenButton;
        this.tvErrorAction = tvErrorAction;
        this.customRatingsView = customRatingsView;
        this.ratingsView = customRatingsView;
        this.swipeView = swipeView;
        this.bottomNavigationView = bottomNavigationView;
        this.navigation = bottomNavigationView;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }

    /**
     * Inflates with attachToParent false so the parent only supplies layout params, then adds the
     * root itself when asked; passing true therefore needs a non-null parent.
     */
    public static ActivityHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        final View root = inflater.inflate(R.layout.activity_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Every view is required; the first one missing is named in the exception.
     */
    public static ActivityHomeBinding bind(View root) {
        // The order of these IDs fixes the views index used in the constructor call below: index 0
        // is appBar and index 13 is bottomNavigationView. Adding or moving an ID means moving its
        // cast there too.
        int[] ids = {R.id.appBar, R.id.toolbar, R.id.ytFullscreenResizableView, R.id.playerContainer, R.id.playerLayout,
                R.id.playerView, R.id.errorLayout, R.id.errorMessage, R.id.retryButton, R.id.ytFullscreenButton,
                R.id.tvErrorAction, R.id.customRatingsView, R.id.swipeView, R.id.bottomNavigationView};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // findViewById searches the root and its whole subtree; the first null stops the loop,
            // so only one missing view is reported per call.
            views[i] = root.findViewById(ids[i]);
            if (views[i] == null) {
                // getResourceName turns the int ID into its resource name, so a missing toolbar is
                // reported by that name rather than by a number.
                throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(ids[i]));
            }
        }
        // Each cast must match the view's class in the layout, or a ClassCastException is thrown
        // here instead of the missing-view exception.
        return new ActivityHomeBinding((ConstraintLayout) root, (AppBarLayout) views[0], (Toolbar) views[1],
                (ConstraintLayout) views[2], (FrameLayout) views[3], (FrameLayout) views[4], (JWPlayerView) views[5],
                (LinearLayout) views[6], (TextView) views[7], (Button) views[8], (ImageView) views[9],
                (TextView) views[10], (RatingsView) views[11], (SwipeRefreshLayout) views[12],
                (BottomNavigationView) views[13]);
    }
}
