/*
 * Layers updated traceparent settings over an optional source configuration. For the enabled flag
 * and the target URLs, each getter returns this object's own value once the matching updated flag
 * is set, and otherwise the source's value when a source is present.
 */
package com.conviva.apptracker.internal.traceparent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.conviva.apptracker.configuration.TraceparentGenerationConfiguration;

import java.util.Set;

public class TraceparentGenerationConfigurationUpdate extends TraceparentGenerationConfiguration {

  @Nullable public TraceparentGenerationConfiguration sourceConfig;
  public boolean enabledUpdated;
  public boolean targetUrlsUpdated;

  @Override
  public boolean getEnabled() {
    // Example: with sourceConfig.enabled true and enabledUpdated false, this returns true even
    // when the local enabled is false.
    if (sourceConfig != null && !enabledUpdated) {
      return sourceConfig.enabled;
    }
    return enabled;
  }

  @NonNull
  public Set<String> getTargetUrlsList() {
    if (sourceConfig != null && !targetUrlsUpdated) {
      return sourceConfig.targetUrl;
    }
    return targetUrl;
  }

  @Override
  @NonNull
  public Set<String> getTargetUrl() {
    return getTargetUrlsList();
  }
}
