// Stand-in for the app's ad helper. The ad networks it drives (AdMob, ironSource, Unity Ads) are
// not rebuilt here: each member only logs that it was called.
package com.taltemex.tranem_children1

import android.app.Activity
import android.util.Log
import android.view.ViewGroup

object Ads {
    private fun called(name: String) {
        Log.d("Ads", "$name called; no ad network here")
    }

    fun admob_baner(activity: Activity) = called("admob_baner")
    fun ironsors_unit(activity: Activity) = called("ironsors_unit")
    fun ironsors_baner(activity: Activity, container: ViewGroup) = called("ironsors_baner")
    fun ironsors_load_biny(activity: Activity) = called("ironsors_load_biny")
    fun startup(activity: Activity) = called("startup")
    fun uinty_piney_Lood(activity: Activity) = called("uinty_piney_Lood")
    fun ironsors_sho_bainy(activity: Activity) = called("ironsors_sho_bainy")
    fun yunity_pyne_full(activity: Activity) = called("yunity_pyne_full")
}
