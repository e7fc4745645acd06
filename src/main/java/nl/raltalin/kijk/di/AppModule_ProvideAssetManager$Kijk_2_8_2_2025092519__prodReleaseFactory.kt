/*
 * Returns the asset manager of the module's app on each get() call, and needs no other dependency.
 */
package nl.raltalin.kijk.di

import n4.b_2

class `AppModule_ProvideAssetManager$Kijk_2_8_2_2025092519__prodReleaseFactory`(
  val module: AppModule,
) : b_2<android.content.res.AssetManager> {
  override fun `get`(): android.content.res.AssetManager = module.app.assets
}
