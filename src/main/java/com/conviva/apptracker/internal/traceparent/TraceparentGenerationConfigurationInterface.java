/*
 * Declares the read-only accessors for traceparent generation settings: an enabled flag, a
 * force-apply flag, a config preference and an optional set of target URLs.
 */
package com.conviva.apptracker.internal.traceparent;

import androidx.annotation.Nullable;

import com.conviva.apptracker.internal.constants.TrackerConstants;

import java.util.Set;

/** Internal interface for {@link TraceparentGenerationConfiguration} */
public interface TraceparentGenerationConfigurationInterface {

  boolean getEnabled();

  boolean getForceApply();

  TrackerConstants.ConfigPreference getPreference();

  @Nullable
  Set<String> getTargetUrl();
}
