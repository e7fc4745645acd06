// Stand-in for BlurView's blur algorithm type (eightbitlab BlurView, not served): the type the search page
// hands to BlurView.setupWith; the algorithms (RenderEffectBlur, RenderScriptBlur) implement it.
package eightbitlab.com.blurview

interface BlurAlgorithm
