/*
 * Media-router callback that sends every route addition, change or removal to
 * CastController.refreshRoutes, which rebuilds the whole cast-route list. It receives events only
 * while CastController has it registered, which happens while the picker is visible.
 */
package app.controls;

import androidx.mediarouter.media.MediaRouter;

public final class RouteCallback extends MediaRouter.Callback {
    public final CastController controller;

    public RouteCallback(CastController castController) {
        this.controller = castController;
    }

    @Override
    public final void onRouteAdded(MediaRouter mediaRouter, MediaRouter.RouteInfo routeInfo) {
        super.onRouteAdded(mediaRouter, routeInfo);
        // The list is rebuilt from the router's full set of routes rather than patched with this
        // single route, which also removes duplicates.
        CastController.refreshRoutes(this.controller);
    }

    @Override
    public final void onRouteChanged(MediaRouter mediaRouter, MediaRouter.RouteInfo routeInfo) {
        super.onRouteChanged(mediaRouter, routeInfo);
        CastController.refreshRoutes(this.controller);
    }

    @Override
    public final void onRouteRemoved(MediaRouter mediaRouter, MediaRouter.RouteInfo routeInfo) {
        super.onRouteRemoved(mediaRouter, routeInfo);
        CastController.refreshRoutes(this.controller);
    }
}
