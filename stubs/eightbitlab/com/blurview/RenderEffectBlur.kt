// Stand-in for BlurView's RenderEffectBlur (eightbitlab.com.blurview), which no registry serves: the
// algorithm chosen on API 31 and above.
package eightbitlab.com.blurview

class RenderEffectBlur : BlurAlgorithm
