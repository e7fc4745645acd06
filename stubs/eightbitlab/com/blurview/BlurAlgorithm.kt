// Stand-in for BlurView's BlurAlgorithm (eightbitlab.com.blurview), which no registry serves: the type
// that BlurView.setupWith takes.
package eightbitlab.com.blurview

interface BlurAlgorithm
