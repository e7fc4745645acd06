package nl.raltalin.kijk.di

import n4.b_2
import nl.raltalin.kijk.manager.CloudinaryManager
import nl.raltalin.kijk.util.ImageUtils
import q4.a_2

public class UtilsModule_ProvidesImageUtilsFactory(
  public val module: UtilsModule,
  public val cloudinaryProvider: a_2<CloudinaryManager>
) : b_2<ImageUtils> {
  /**
   * Each call returns a new ImageUtils, and a null Cloudinary manager throws before that.
   */
  override fun `get`(): ImageUtils {
    // The Cloudinary manager is still resolved and must not be null, although ImageUtils takes no arguments
    val cloudinary = cloudinaryProvider.get()!!
    return ImageUtils()
  }
}
