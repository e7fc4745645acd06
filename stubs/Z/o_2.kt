// Stands in for the disk-cache choice GlideUtil passes under this name (Glide's DiskCacheStrategy).
package Z

import com.bumptech.glide.load.engine.DiskCacheStrategy

object o_2 {
    @JvmField val b: DiskCacheStrategy = DiskCacheStrategy.AUTOMATIC
}
