/*
 * Exposes traceparent generation settings to library code by forwarding every getter to the
 * configuration update object held by the service provider. Reads therefore see updated values
 * layered over the source configuration for the enabled flag and the target URLs.
 */
package com.conviva.apptracker.internal.traceparent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.conviva.apptracker.controller.TraceparentGenerationController;
import com.conviva.apptracker.internal.Controller;
import com.conviva.apptracker.internal.constants.TrackerConstants;
import com.conviva.apptracker.internal.tracker.ServiceProviderInterface;

import java.util.Set;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class TraceparentGenerationControllerImpl extends Controller
    implements TraceparentGenerationController {

  public TraceparentGenerationControllerImpl(@NonNull ServiceProviderInterface serviceProvider) {
    super(serviceProvider);
  }

  /**
   * Fetched on every call rather than cached, so later reads see whatever update object the
   * service provider currently holds.
   */
  private TraceparentGenerationConfigurationUpdate getDirtyConfig() {
    return serviceProvider.getTraceparentGenerationConfigurationUpdate();
  }

  @Override
  public boolean getEnabled() {
    return getDirtyConfig().getEnabled();
  }

  @Override
  public boolean getForceApply() {
    // The update class does not override this getter, so the value does not fall back to its
    // source configuration.
    return getDirtyConfig().getForceApply();
  }

  @Override
  @Nullable
  public TrackerConstants.ConfigPreference getPreference() {
    return getDirtyConfig().getPreference();
  }

  @Override
  @Nullable
  public Set<String> getTargetUrl() {
    return getDirtyConfig().getTargetUrl();
  }
}
