/*
 * Caches a route row's label view so reuse skips findViewById.
 */
package app.mediaui;

import android.widget.TextView;

public final class RouteRowHolder {

    public TextView labelView;

}
