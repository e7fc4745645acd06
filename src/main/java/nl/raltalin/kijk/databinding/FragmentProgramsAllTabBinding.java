/*
 * Binds fragment_programs_all_tab, whose root is itself the NestedScrollView, so the object
 * exposes that root twice: as getRoot and as nestedScrollView. It also holds one RecyclerView.
 * inflate builds the layout and hands its root to bind, which needs the RecyclerView to be
 * present.
 */
package nl.raltalin.kijk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.raltalin.kijk.R;

public final class FragmentProgramsAllTabBinding implements ViewBinding {
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final NestedScrollView nestedScrollView;

    @NonNull
    public final RecyclerView recyclerView;

    private FragmentProgramsAllTabBinding(@NonNull NestedScrollView rootView, @NonNull NestedScrollView nestedScrollView, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.nestedScrollView = nestedScrollView;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    /**
     * Leaves the root detached, with no parent to supply layout params.
     */
    @NonNull
    public static FragmentProgramsAllTabBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentProgramsAllTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // false keeps the returned view as the layout root even when attaching, since bind must
        // cast that view to NestedScrollView.
        View root = inflater.inflate(R.layout.fragment_programs_all_tab, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentProgramsAllTabBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The root is taken by cast instead of by lookup, because findChildViewById searches
            // only below rootView and would never return the root. A root of another type throws
            // ClassCastException before any lookup.
            NestedScrollView nestedScrollView = (NestedScrollView) rootView;

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // rootView and nestedScrollView refer to the same object.
            return new FragmentProgramsAllTabBinding((NestedScrollView) rootView, nestedScrollView, recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
