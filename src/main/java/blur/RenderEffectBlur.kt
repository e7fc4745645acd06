/*
 * Exposes the BlurView library's RenderEffectBlur to package blur under its name.
 */
package blur

typealias RenderEffectBlur = eightbitlab.com.blurview.RenderEffectBlur
