/*
 * Starts the app the way a launcher would and prints what each screen shows. The launch activity
 * comes from the manifest, the Songs button is tapped, and the player opened by that tap has its
 * titles and time labels printed.
 */
package com.taltemex.tranem_children1

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the app in Robolectric, its host here, and prints what each screen shows (see README.md). */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        // Without registration the player's first track could not be prepared.
        registerTracks()
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        val home = Robolectric.buildActivity(launcher, launch).setup().get()
        println("== ${launcher.simpleName} shows:")
        // Prints the text of every TextView in tree order, which includes button labels.
        home.window.decorView.tree().filterIsInstance<TextView>().forEach { println(it.text) }

        home.click("Songs")
        val opened = shadowOf(home).nextStartedActivity
        val player = Robolectric.buildActivity(Mtnwa1::class.java, opened).setup().get()
        // Gives background threads time to post to the main looper. idle() then runs what they
        // posted, so the labels printed at 305 reflect it.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        println("== pressed Songs; ${player.javaClass.simpleName} shows:")
        val list = player.ListAdra!!.adapter
        (0 until list.count).forEach { println(list.getItem(it)) }
        println("${player.elapsedTimeLabe2!!.text} ${player.remainingTimeLabe2!!.text}")
    }
}
