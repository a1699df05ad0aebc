/*
 * Test-side helpers shared by AppTest and Start. registerTracks gives every raw track of
 * R.array.m1 a length in ShadowMediaPlayer and must run before a player screen is built. pollers
 * counts threads running Mtnwa1 code, and tree and click find views by their shown text.
 */
package com.taltemex.tranem_children1

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** Length that the host gives every track: 2:05. */
const val TRACK_MS = 125000

/**
 * The host's part: Robolectric's MediaPlayer plays only what is registered, so each of the 24 raw
 * tracks of R.array.m1 gets a duration. Returns their data sources in the order of m1.
 */
fun registerTracks(): List<DataSource> {
    val context = RuntimeEnvironment.getApplication()
    // Holds resource ids, read by index below, and must be recycled once read.
    val ids = context.resources.obtainTypedArray(R.array.m1)
    val tracks = (0 until ids.length()).map {
        // The id falls back to 0 for an entry that is not a resource. AppTest compares these
        // sources by equality with the shadow's data source, so changing this URI form breaks
        // those checks.
        DataSource.toDataSource("android.resource://${context.packageName}/${ids.getResourceId(it, 0)}")
    }
    // Safe only here because map has already read every id eagerly.
    ids.recycle()
    // 125000 ms long with a preparation delay of 0, so prepare completes at once.
    tracks.forEach { ShadowMediaPlayer.addMediaInfo(it, ShadowMediaPlayer.MediaInfo(TRACK_MS, 0)) }
    return tracks
}

/** Threads that run the player's code: its position pollers, one per open player. */
fun pollers() = Thread.getAllStackTraces().values.count { stack -> stack.any { it.className == Mtnwa1::class.java.name } }

/**
 * Pre-order walk: the view itself, then each child's subtree in child order. A layout with a
 * button and a label yields [layout, button, label].
 */
fun View.tree(): List<View> =
    listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).tree() } } ?: emptyList())

/** Taps the view that shows [text], as a person would. */
fun Activity.click(text: String) =
    window.decorView.tree().first { it is TextView && it.text.toString() == text }.performClick()
