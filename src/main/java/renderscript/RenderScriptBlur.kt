/*
 * The BlurView library's RenderScript blur, named inside package renderscript.
 */
package renderscript

typealias RenderScriptBlur = eightbitlab.com.blurview.RenderScriptBlur
