// Stand-in for AndroidX AppCompat: the real library's resources need a newer framework than the
// aapt build here links against, so the screens extend the framework Activity through this class.
package androidx.appcompat.app

import android.app.Activity

/**
 * Plain Activity: unlike AppCompat, there is no support action bar.
 */
open class AppCompatActivity : Activity()
