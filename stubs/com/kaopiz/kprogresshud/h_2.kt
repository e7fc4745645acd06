// Stand-in (see KProgressHUD.kt): the obfuscated name under which the edit-profile page holds the progress dialog.
package com.kaopiz.kprogresshud

typealias h_2 = KProgressHUD
