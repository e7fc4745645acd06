// Stand-in for BlurView's RenderScriptBlur (eightbitlab.com.blurview), which no registry serves: the
// algorithm chosen below API 31.
package eightbitlab.com.blurview

import android.content.Context

class RenderScriptBlur(val context: Context) : BlurAlgorithm
