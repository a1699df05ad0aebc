// Stand-in for AndroidX Activity's enableEdgeToEdge(): every release that has it needs androidx.core
// resources that Debian's aapt cannot link. Like the real one, it lets the content draw behind the
// system bars.
package androidx.activity

import android.app.Activity

/**
 * Unlike AndroidX, this leaves the system bar colours and icon styling unchanged.
 */
fun Activity.enableEdgeToEdge() {
    window.setDecorFitsSystemWindows(false)
}
