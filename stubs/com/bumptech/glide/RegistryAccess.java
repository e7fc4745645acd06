// Join: opens Glide's package-private RegistryFactory to s1.RegistryBuilder (see there).
package com.bumptech.glide;

import com.bumptech.glide.module.GlideModule;
import java.util.List;

public final class RegistryAccess {
    private RegistryAccess() {}

    public static Registry createAndInitRegistry(Glide glide, List<GlideModule> manifestModules) {
        return RegistryFactory.createAndInitRegistry(glide, manifestModules, null);
    }
}
