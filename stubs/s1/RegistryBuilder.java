// Join: the obfuscated name of Glide's registry factory, which app/tracking/TrackingRegistry's registry role
// calls with the Glide instance and its manifest modules. Glide keeps that factory package-private, so the
// call goes through com.bumptech.glide.RegistryAccess.
package s1;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.RegistryAccess;
import com.bumptech.glide.module.GlideModule;
import java.util.ArrayList;
import java.util.List;

public final class RegistryBuilder {
    private RegistryBuilder() {}

    @SuppressWarnings("unchecked")
    public static Registry u(Glide glide, ArrayList<?> manifestModules) {
        return RegistryAccess.createAndInitRegistry(glide, (List<GlideModule>) manifestModules);
    }
}
