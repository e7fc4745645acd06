/*
 * Returns the Resources of the module's app, read again on each get() call.
 */
package nl.raltalin.kijk.di

import n4.b_2

class `AppModule_ProvideResources$Kijk_2_8_2_2025092519__prodReleaseFactory`(
  val module: AppModule,
) : b_2<android.content.res.Resources> {
  override fun `get`(): android.content.res.Resources = module.app.resources
}
