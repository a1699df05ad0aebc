/*
 * Robolectric tests that drive Mtnwa1 the way a person would, by tapping buttons, picking rows and
 * letting tracks finish, then read the result from ShadowMediaPlayer and the screen's views. Each
 * test starts with tracks registered and only then builds the activity, so the track it prepares
 * on opening already has media info. The helpers all depend on that list. playing() maps the
 * current data source back to its position through tracks, while pick() and complete() stand in
 * for a row tap and a track reaching its end.
 */
package com.taltemex.tranem_children1

import android.os.Looper
import android.os.Message
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior
import org.robolectric.shadows.ShadowMediaPlayer.State
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * In R.array.m1 order, so indexOf on a data source gives its list position.
     */
    private lateinit var tracks: List<DataSource>
    private lateinit var screen: ActivityController<Mtnwa1>
    private lateinit var player: Mtnwa1

    @Before
    fun open() {
        // Must come before setup: opening prepares the first track, and the shadow only accepts
        // registered sources.
        tracks = registerTracks()
        // setup() takes the activity through create, start and resume, so the list, bars and first
        // track exist before any test acts.
        screen = Robolectric.buildActivity(Mtnwa1::class.java).setup()
        player = screen.get()
    }

    /** Position in R.array.m1 of the track that is playing now, or -1 when nothing plays. */
    private fun playing() = if (player.m!!.isPlaying) tracks.indexOf(shadowOf(player.m).dataSource) else -1

    /**
     * Passes no row view and id 0, so only the position reaches the item-click listener.
     */
    private fun pick(position: Int) = player.ListAdra!!.performItemClick(null, position, 0)

    /**
     * Fires the completion listener at once, as if the track had ended, with no playback time
     * passing.
     */
    private fun complete() = shadowOf(player.m).invokeCompletionListener()

    /**
     * Gives the resource id the background drawable was loaded from, so a swapped icon can be
     * compared by id.
     */
    private fun drawable(view: android.view.View?) = shadowOf(view!!.background).createdFromResId

    @Test
    fun launcherOpensHomeWhoseButtonOpensThePlayer() {
        val context = RuntimeEnvironment.getApplication()
        // Resolved from the manifest's launcher entry. The !! fails the test if the app declares
        // none.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(Home::class.java.name, launch.component!!.className)
        val home = Robolectric.buildActivity(Home::class.java, launch).setup().get()
        home.click("Songs")
        // Robolectric only records the intent. The player is built from it below, so any extras
        // the intent carries reach it.
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(Mtnwa1::class.java.name, opened.component!!.className)
        val player = Robolectric.buildActivity(Mtnwa1::class.java, opened).setup().get()
        assertEquals(24, player.ListAdra!!.adapter.count)
    }

    @Test
    fun openingListsTheTitlesAndPreparesTheFirstTrack() {
        val titles = player.resources.getStringArray(R.array.m).toList()
        // Rows must show R.array.m titles in the same order, position for position.
        assertEquals(titles, (0 until 24).map { player.ListAdra!!.adapter.getItem(it) })
        assertEquals(50, player.volumeBa2!!.progress)
        assertEquals(tracks[0], shadowOf(player.m).dataSource)
        // Prepared but not started: the first tap on play can start without another prepare.
        assertEquals(State.PREPARED, shadowOf(player.m).state)
    }

    @Test
    fun playTapsAlternateStartAndPause() {
        player.btnplay!!.performClick()
        assertEquals(0, playing())
        // The icon flips from play to pause while a track plays, and back again at 96.
        assertEquals(R.drawable.ic_pause_black_24dp, drawable(player.btnplay))
        player.btnplay!!.performClick()
        assertEquals(State.PAUSED, shadowOf(player.m).state)
        assertEquals(R.drawable.ic_play_circle_filled_black_24dp, drawable(player.btnplay))
    }

    @Test
    fun loopTapsTurnLoopingOnAndOff() {
        player.ptnloop1!!.performClick()
        assertTrue(player.m!!.isLooping)
        assertEquals(R.drawable.repeat_one, shadowOf(player.ptnloop1!!.drawable).createdFromResId)
        player.ptnloop1!!.performClick()
        assertFalse(player.m!!.isLooping)
        assertEquals(R.drawable.ic_repeat_one_black_24dp, shadowOf(player.ptnloop1!!.drawable).createdFromResId)
    }

    @Test
    fun nextPlaysTheFollowingTrackAndOneTapPausesIt() {
        val first = player.m
        // Taps the view whose text is Next, found by walking the window's view tree.
        player.click("Next")
        assertEquals(1, playing())
        // The first track's shadow ends in END, so it was released rather than reused. Next plays
        // from a fresh player.
        assertEquals(State.END, shadowOf(first).state)
        player.btnplay!!.performClick()
        assertEquals(State.PAUSED, shadowOf(player.m).state)
    }

    @Test
    fun previousAfterAPickPlaysTheTrackBeforeIt() {
        // Picking 9 and then tapping Previous gives 8, so Previous counts from the picked row, not
        // from the opening track.
        pick(9)
        player.click("Previous")
        assertEquals(8, playing())
    }

    @Test
    fun pickingARowPlaysItAndToastsItsTitle() {
        pick(9)
        assertEquals(9, playing())
        // Position 9 is the tenth row, and its title is what the toast shows.
        assertEquals("Song 10", ShadowToast.getTextOfLatestToast())
        player.click("Next")
        assertEquals(10, playing())
    }

    @Test
    fun aFinishedTrackIsFollowedByTheNext() {
        // Two rows from the middle of the list. The wrap from the last row is checked separately
        // below.
        for (position in listOf(6, 15)) {
            pick(position)
            complete()
            assertEquals(position + 1, playing())
        }
    }

    @Test
    fun volumeDragSetsThePlayersVolume() {
        // Calls the listener directly with fromUser true. Progress 80 gives 0.8 on both channels,
        // so the volume is progress divided by 100.
        shadowOf(player.volumeBa2).onSeekBarChangeListener.onProgressChanged(player.volumeBa2, 80, true)
        assertEquals(0.8f, shadowOf(player.m).leftVolume, 0f)
        assertEquals(0.8f, shadowOf(player.m).rightVolume, 0f)
    }

    @Test
    fun positionDragSeeksAndPostedPositionsMoveTheBarAndLabels() {
        // A user drag to 30000 should seek there. Idling the main looper runs any posted work
        // before the position is read.
        shadowOf(player.positionBar2).onSeekBarChangeListener.onProgressChanged(player.positionBar2, 30000, true)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(30000, player.m!!.currentPosition)
        // The message's what carries a position in ms. With 5000 the bar max becomes 125000 and
        // progress 5000, elapsed reads 0:05, and remaining is 125000 - 5000 = 120000, shown as
        // -2:00.
        player.handler.handleMessage(Message().apply { what = 5000 })
        assertEquals(TRACK_MS, player.positionBar2!!.max)
        assertEquals(5000, player.positionBar2!!.progress)
        assertEquals("0:05", player.elapsedTimeLabe2!!.text)
        assertEquals("-2:00", player.remainingTimeLabe2!!.text)
        // One thread polls whatever plays: track changes start no more.
        val pollers = pollers()
        player.click("Next")
        pick(2)
        complete()
        // Next, a pick and a completion each change the track, yet the count of poller threads
        // stays the same.
        assertEquals(pollers, pollers())
    }

    @Test
    fun homeStopsPlaybackAndOpensHomeAndPlayWorksOnReturn() {
        player.btnplay!!.performClick()
        // EMULATE makes the shadow treat calls made in a forbidden state the way the real
        // MediaPlayer does, so the Home sequence is held to real state rules.
        shadowOf(player.m).setInvalidStateBehavior(InvalidStateBehavior.EMULATE)
        player.click("Home")
        // Home leaves the track prepared rather than stopped, which is why the play tap at 176 can
        // start it again.
        assertEquals(State.PREPARED, shadowOf(player.m).state)
        assertEquals(Home::class.java.name, shadowOf(player).nextStartedActivity.component!!.className)
        player.btnplay!!.performClick()
        assertEquals(0, playing())
    }

    @Test
    fun backStopsPlaybackClosesThePlayerAndFreesIt() {
        player.btnplay!!.performClick()
        // Back stops the track, seen at 185, and finishes the activity, seen at 186. Release only
        // comes with destroy at 188.
        player.onBackPressed()
        val last = player.m
        assertEquals(State.STOPPED, shadowOf(last).state)
        assertTrue(player.isFinishing)
        val pollers = pollers()
        screen.pause().stop().destroy()
        assertEquals(State.END, shadowOf(last).state)
        // Gives the poller thread time to notice the destroyed screen and exit before the threads
        // are counted again.
        Thread.sleep(1500)
        assertEquals(pollers - 1, pollers())
    }

    // The rules that the actions above rest on

    @Test
    fun timeLabelsPadSecondsAndLeaveMinutesUnpadded() {
        // Seconds are padded to two digits: 4000 ms becomes 0:04, 65000 ms becomes 65 s and so
        // 1:05, and 600000 ms becomes 10:00.
        assertEquals("0:04", player.createTimeLabel(4000))
        assertEquals("1:05", player.createTimeLabel(65000))
        assertEquals("10:00", player.createTimeLabel(600000))
    }

    @Test
    fun nextPreviousAndAutoAdvanceWrapAroundTheList() {
        // From position 0, Previous wraps to 23, the last of 24 rows. Next from 23 and completion
        // of 23 both return to 0.
        player.click("Previous")
        assertEquals(23, playing())
        player.click("Next")
        assertEquals(0, playing())
        pick(23)
        complete()
        assertEquals(0, playing())
    }

    @Test
    fun aPickEndsTheTrackThatPlays() {
        player.click("Next")
        val second = player.m
        pick(3)
        // The pick releases the track that was playing (END) before row 3 starts.
        assertEquals(State.END, shadowOf(second).state)
        assertEquals(3, playing())
    }

    @Test
    fun barsMovedByCodeChangeNeitherVolumeNorPosition() {
        // Setting progress in code reports fromUser false. The volume stays at the opening 0.5 and
        // the position stays at 0.
        player.volumeBa2!!.progress = 80
        player.positionBar2!!.progress = 30000
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0.5f, shadowOf(player.m).leftVolume, 0f)
        assertEquals(0, player.m!!.currentPosition)
    }
}
