/*
 * Plays a fixed set of raw audio tracks on one screen, with play/pause, repeat-one, next, back, a
 * tappable title list, a volume bar and a seekable position bar. Every track change stops and
 * releases the MediaPlayer in m and creates a new one. Each such path then calls timer() to rebind
 * the bars and Completion() to arm auto-advance on the new player. index, paused and isplaying are
 * shared by all these paths and decide what the next tap does. A background thread reads m's
 * position once a second and hands it through handler to the UI thread, which moves the position
 * bar and rewrites the time labels.
 */
package com.taltemex.tranem_children1

import android.content.Intent
import android.content.res.TypedArray
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.interstitial.InterstitialAd

class Mtnwa1 : AppCompatActivity() {
    /**
     * The current player. Each track change replaces it, and both the UI thread and the polling
     * thread read it, so it is set to null only when the screen is destroyed.
     */
    var m: MediaPlayer? = null
    var btnplay: Button? = null
    var ListAdra: ListView? = null
    var volumeBa2: SeekBar? = null
    var positionBar2: SeekBar? = null
    var elapsedTimeLabe2: TextView? = null
    var remainingTimeLabe2: TextView? = null
    var ptnloop1: ImageView? = null
    /**
     * Length of the current track in milliseconds. timer() reads it from the player, and handler
     * uses it to compute the remaining time.
     */
    private var totalTime = 0
    /**
     * Resource IDs of the tracks, looked up by index in move(), back1() and the completion
     * listener. onDestroy recycles it.
     */
    var adra1: TypedArray? = null
    /**
     * Position in R.array.m1 of the current track. next, back, auto-advance and a list tap move
     * it.
     */
    var index = 0
    private var retryAttempt = 0
    private var TAG:String? = null
    /**
     * paused true means the next play tap starts playback. looping true means the next loop tap
     * turns looping off.
     */
    var paused = true
    var looping = false
    /**
     * Set once anything has played or loop was tapped. A list tap stops the old player and resets
     * the play button only when this is set, and releases the old player in any case.
     */
    var isplaying = false
    lateinit var mAdView : AdView
    private var mInterstitialAd: InterstitialAd? = null
    /** The one position-polling thread; timer() starts it when none runs. */
    private var timerThread: Thread? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_mtnwa1)
        Ads.admob_baner(this)
        Ads.ironsors_unit(this)
        Ads.ironsors_baner(this,findViewById(R.id.banner_ads))
        Ads.ironsors_load_biny(this)
        Ads.startup(this)
        Ads.uinty_piney_Lood(this)

        btnplay = findViewById(R.id.btnplay)

        ptnloop1 = findViewById(R.id.ptnloop1)

        ListAdra = findViewById(R.id.ListAdra)

        volumeBa2 = findViewById(R.id.volumeBa2)

        positionBar2 = findViewById(R.id.positionBar2)
        elapsedTimeLabe2 = findViewById(R.id.elapsedTimeLabe2)
        remainingTimeLabe2 = findViewById(R.id.remainingTimeLabe2)
        // A list tap sets index to its row and plays m_00 to m_23 directly, while next, back and
        // auto-advance step through this array. Its order must match those raw files and the
        // titles in R.array.m, or index stops pointing at the track that plays.
        adra1 = resources.obtainTypedArray(R.array.m1)
        // The first track is prepared here but not started.
        m = MediaPlayer.create(this, adra1!!.getResourceId(index, 1))
        list()
        // list() has already called timer() on this player, so this second call only rebinds the
        // bars. The timerThread check keeps a second poller from starting.
        timer()
    }

    fun home(view: View){
        m!!.stop()
        // A stopped player can't start or pause: prepare it again, so play works on return.
        m!!.prepare()
        // With paused true and the play icon shown, the next play tap starts this track from its
        // beginning. The activity is not finished, so returning finds the same player waiting.
        paused = true
        btnplay!!.background = resources.getDrawable(R.drawable.ic_play_circle_filled_black_24dp)
        startActivity(Intent(this, Home::class.java))
        Ads.ironsors_sho_bainy(this)
        Ads.ironsors_load_biny(this)
    }
    fun play(view: View){
        // When paused is true, the player starts and the pause icon shows; otherwise it pauses and
        // the play icon shows. Flipping paused after either branch keeps the flag and the icon in
        // step. For example, the first tap after onCreate starts the prepared first track and
        // leaves paused false.
        if (paused) {
            m!!.start()
            isplaying = true
            btnplay!!.background = resources.getDrawable(R.drawable.ic_pause_black_24dp)
            // Re-reads the duration and rebinds the bars for this player; no new poller starts
            // while one runs.
            timer()
        } else {
            m!!.pause()
            btnplay!!.background = resources.getDrawable(R.drawable.ic_play_circle_filled_black_24dp)
        }
        paused = !paused
    }
    fun loop(view: View){
        // Only the current player's isLooping changes. While it is true the player repeats its
        // track instead of completing, so the completion listener does not advance.
        if (looping) {
            m!!.isLooping = false
            isplaying = true
            ptnloop1!!.setImageDrawable(resources.getDrawable(R.drawable.ic_repeat_one_black_24dp))
        } else {
            m!!.isLooping = true
            isplaying = true
            ptnloop1!!.setImageDrawable(resources.getDrawable(R.drawable.repeat_one))
        }
        looping = !looping
    }

    fun next(view: View){
        move()
    }
    fun back1(view: View) {
        // The old player is stopped and released before the new one is created; after release, m
        // must not be used until it is reassigned.
        m!!.stop()
        m!!.release()
        isplaying = true
        // Playback starts at once, so paused false makes the next play tap pause it.
        paused = false
        try {
            // Steps to the previous entry of adra1; from index 0 this gives -1, and the catch
            // below takes over.
            index--
            m = MediaPlayer.create(this,adra1!!.getResourceId(index,1))
            m!!.start()
            btnplay!!.background = resources.getDrawable(R.drawable.ic_pause_black_24dp)
            timer()
            // Arms auto-advance on the new player; without it this track would simply stop at its
            // end.
            Completion()
        }catch (e: Exception) {
            // Before the first track: wrap around to the last one
            index = 23
            m = MediaPlayer.create(this,adra1!!.getResourceId(index,1))
            m!!.start()
            btnplay!!.background = resources.getDrawable(R.drawable.ic_pause_black_24dp)
            timer()
            Completion()
        }
    }

    fun move() {
        // Same steps as back1, but forward; next() does nothing besides calling this.
        m!!.stop()
        m!!.release()
        isplaying = true
        paused = false
        try {
            // After the last entry of adra1 this index is out of range, so the try fails and the
            // catch restarts at 0.
            index++
            m = MediaPlayer.create(this,adra1!!.getResourceId(index,-1))
            m!!.start()
            btnplay!!.background = resources.getDrawable(R.drawable.ic_pause_black_24dp)
            timer()
            Completion()
        }catch (e: Exception) {
            // Past the last track: wrap around to the first one
            index = 0
            m = MediaPlayer.create(this,adra1!!.getResourceId(index,-1))
            m!!.start()
            btnplay!!.background = resources.getDrawable(R.drawable.ic_pause_black_24dp)
            timer()
            Completion()
        }
    }

    fun Completion(){
        // The listener belongs to this player only, so every new player needs Completion() again.
        // The call inside re-arms it, and tracks keep following one another.
        m!!.setOnCompletionListener {
            // Runs when a track ends. It stops and releases the finished player before creating
            // the next one at index plus one.
            m!!.stop()
            m!!.release()
            try {
                index++
                m = MediaPlayer.create(this,adra1!!.getResourceId(index,1))
                m!!.start()
                btnplay!!.background = resources.getDrawable(R.drawable.ic_pause_black_24dp)
                timer()
                Completion()
            }catch (e: Exception) {
                // Past the end of adra1, playback restarts from the first track, so auto-advance
                // cycles through the whole list.
                index = 0
                m = MediaPlayer.create(this,adra1!!.getResourceId(index,1))
                m!!.start()
                Completion()
                btnplay!!.background = resources.getDrawable(R.drawable.ic_pause_black_24dp)
                timer()
            }
        }
    }

    fun list(){
        // Binds the bars to the first player and starts the poller before any tap.
        timer()
        val titles = resources.getStringArray(R.array.m)
        // Each title fills textViewM in the raw row layout; the row position equals the track
        // number used in the branches below.
        ListAdra!!.adapter = ArrayAdapter(this, R.layout.raw, R.id.textViewM,titles)
        ListAdra!!.setOnItemClickListener { adapterView, view, position, id ->
            if (isplaying  ){
                m!!.stop()
                btnplay!!.background = resources.getDrawable(R.drawable.ic_play_circle_filled_black_24dp)
            }
            // The old player is released on every tap, whatever isplaying says, and the matching
            // branch below replaces it.
            m!!.release()
            val selectedItem = adapterView.getItemAtPosition(position).toString()
            // Shows the tapped title for a few seconds.
            Toast.makeText(this, selectedItem, Toast.LENGTH_LONG).show()
            index = position
            // The new track starts at once, so paused false makes the next play tap pause it.
            paused = false
            // Each branch runs the same steps and differs only in the raw file. For example, a tap
            // on row 4 sets index to 4 and plays m_04.
            when (position) {
                0 -> {
                    m = MediaPlayer.create(this,R.raw.m_00)
                    m!!.start()
                    btnplay!!.background = resources.getDrawable(R.drawable.ic_pause_black_24dp)
                    timer()
                    isplaying = true
                    Completion()
                }
                1 -> {
                    m = MediaPlayer.create(this,R.raw.m_01)
                    m!!.start()
                    btnplay!!.background = resources.getDrawable(R.drawable.ic_pause_black_24dp)
                    isplaying = true
                    timer()
                    Completion()
                }
                2 -> {
                    m = MediaPlayer.create(this,R.raw.m_02)
                    m!!.start()
                    btnplay!!.background = resources.getDrawable(R.drawable.ic_pause_black_24dp)
                    isplaying = true
                    timer()
                    Completion()
                }
                3 -> {
                    m = MediaPlayer.create(this,R.raw.m_03)
                    m!!.start()
                    btnplay!!.background = resources.getDrawable(R.drawable.ic_pause_black_24dp)
                    isplaying = true
                    timer()
                    Completion()
                }
                4 -> {
                    m = MediaPlayer.create(this,R.raw.m_04)
                    m!!.start()
                    btnplay!!.background = resources.getDrawable(R.drawable.ic_pause_black_24dp)
                    isplaying = true
                    timer()
                    Completion()
                }
                5 -> {
                    m = MediaPlayer.create(this,R.raw.m_05)
                    m!!.start()
                    btnplay!!.background = resources.getDrawable(R.drawable.ic_pause_black_24dp)
                    isplaying = true
                    timer()
                    Completion()
                }
                6 -> {
                    m = MediaPlayer.create(this,R.raw.m_06)
                    m!!.start()
                    btnplay!!.background = resources.getDrawable(R.drawable.ic_pause_black_24dp)
                    isplaying = true
                    timer()
                    Completion()
                }
                7 -> {
                    m = MediaPlayer.create(this,R.raw.m_07)
                    m!!.start()
                    btnplay!!.background = resources.getDrawable(R.drawable.ic_pause_black_24dp)
                    isplaying = true
                    timer()
                    Completion()
                }
                8 -> {
                    m = MediaPlayer.create(this,R.raw.m_08)
                    m!!.start()
                    btnplay!!.background = resources.getDrawable(R.drawable.ic_pause_black_24dp)
                    isplaying = true
                    timer()
                    Completion()
                }
                9 -> {
                    m = MediaPlayer.create(this,R.raw.m_09)
                    m!!.start()
                    btnplay!!.background = resources.getDrawable(R.drawable.ic_pause_black_24dp)
                    isplaying = true
                    timer()
                    Completion()
                }
                10 -> {
                    m = MediaPlayer.create(this,R.raw.m_10)
                    m!!.start()
                    btnplay!!.background = resources.getDrawable(R.drawable.ic_pause_black_24dp)
                    isplaying = true
                    timer()
                    Completion()
                }
                11 -> {
                    m = MediaPlayer.create(this,R.raw.m_11)
                    m!!.start()
                    btnplay!!.background = resources.getDrawable(R.drawable.ic_pause_black_24dp)
                    isplaying = true
                    timer()
                    Completion()
                }
                12 -> {
                    m = MediaPlayer.create(this,R.raw.m_12)
                    m!!.start()
                    btnplay!!.background = resources.getDrawable(R.drawable.ic_pause_black_24dp)
                    isplaying = true
                    timer()
                    Completion()
                }
                13 -> {
                    m = MediaPlayer.create(this,R.raw.m_13)
                    m!!.start()
                    btnplay!!.background = resources.getDrawable(R.drawable.ic_pause_black_24dp)
                    isplaying = true
                    timer()
                    Completion()
                }
                14 -> {
                    m = MediaPlayer.create(this,R.raw.m_14)
                    m!!.start()
                    btnplay!!.background = resources.getDrawable(R.drawable.ic_pause_black_24dp)
                    isplaying = true
                    timer()
                    Completion()
                }
                15 -> {
                    m = MediaPlayer.create(this,R.raw.m_15)
                    m!!.start()
                    btnplay!!.background = resources.getDrawable(R.drawable.ic_pause_black_24dp)
                    isplaying = true
                    timer()
                    Completion()
                }
                16 -> {
                    m = MediaPlayer.create(this,R.raw.m_16)
                    m!!.start()
                    btnplay!!.background = resources.getDrawable(R.drawable.ic_pause_black_24dp)
                    isplaying = true
                    timer()
                    Completion()
                }
                17 -> {
                    m = MediaPlayer.create(this,R.raw.m_17)
                    m!!.start()
                    btnplay!!.background = resources.getDrawable(R.drawable.ic_pause_black_24dp)
                    isplaying = true
                    timer()
                    Completion()
                }
                18 -> {
                    m = MediaPlayer.create(this,R.raw.m_18)
                    m!!.start()
                    btnplay!!.background = resources.getDrawable(R.drawable.ic_pause_black_24dp)
                    isplaying = true
                    timer()
                    Completion()
                }
                19 -> {
                    m = MediaPlayer.create(this,R.raw.m_19)
                    m!!.start()
                    btnplay!!.background = resources.getDrawable(R.drawable.ic_pause_black_24dp)
                    isplaying = true
                    timer()
                    Completion()
                }
                20 -> {
                    m = MediaPlayer.create(this,R.raw.m_20)
                    m!!.start()
                    btnplay!!.background = resources.getDrawable(R.drawable.ic_pause_black_24dp)
                    isplaying = true
                    timer()
                    Completion()
                }
                21 -> {
                    m = MediaPlayer.create(this,R.raw.m_21)
                    m!!.start()
                    btnplay!!.background = resources.getDrawable(R.drawable.ic_pause_black_24dp)
                    isplaying = true
                    timer()
                    Completion()
                }
                22 -> {
                    m = MediaPlayer.create(this,R.raw.m_22)
                    m!!.start()
                    btnplay!!.background = resources.getDrawable(R.drawable.ic_pause_black_24dp)
                    isplaying = true
                    timer()
                    Completion()
                }
                23 -> {
                    m = MediaPlayer.create(this,R.raw.m_23)
                    m!!.start()
                    btnplay!!.background = resources.getDrawable(R.drawable.ic_pause_black_24dp)
                    isplaying = true
                    timer()
                    Completion()
                }
            }
        }
    }

    /**
     * Call this after every new player. It resets the volume to half, reads the new duration,
     * rebinds both bars, and starts the position-polling thread when none runs.
     */
    fun timer(){
        // Every new player starts at half volume, whatever the volume bar shows.
        m!!.setVolume(0.5f, 0.5f)
        totalTime = m!!.duration
        volumeBa2!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only drags by the user change the volume; progress set from code is ignored.
                if (fromUser) {
                    // Progress divided by 100 gives the volume, so progress 75 sets both channels
                    // to 0.75.
                    val volumeNum = progress / 100f
                    m!!.setVolume(volumeNum, volumeNum)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) { }
            override fun onStopTrackingTouch(seekBar: SeekBar) { }
        })
        // With max equal to the duration in milliseconds, the bar's progress is a position in
        // milliseconds and passes to seekTo unchanged. For a 180000 ms track, dragging to the
        // middle seeks to 90000.
        positionBar2!!.max = totalTime
        positionBar2!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The handler sets progress every second; this check keeps those updates from
                // seeking the player to where it already is.
                if (fromUser) {
                    m!!.seekTo(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        // Posts the playback position to the handler once a second
        if (timerThread?.isAlive != true) timerThread = Thread {
            // The loop reads m on every pass, so it follows whichever player is current after a
            // track change. It ends when onDestroy sets m to null. A read that meets a player just
            // released by a track change throws and is tried again. Message.what carries the
            // position in milliseconds.
            while (m != null) {
                try {
                    val msg = Message()
                    msg.what = m!!.currentPosition
                    handler.sendMessage(msg)
                    Thread.sleep(1000)
                } catch (e: Exception) { }
            }
        }.apply { start() }
    }

    /**
     * It is created with no Looper argument while the activity is built, so it is tied to the main
     * thread. handleMessage therefore runs on the UI thread and may touch the views, which the
     * polling thread must not do.
     */
    var handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val currentPosition = msg.what

            // The bar's max is totalTime, so the thumb sits at the played fraction of the track.
            positionBar2!!.progress = currentPosition
            val elapsedTime = createTimeLabel(currentPosition)
            elapsedTimeLabe2!!.text = elapsedTime

            // Example: totalTime 180000 and position 65000 leave 115000 ms, which shows as -1:55.
            val remainingTime = createTimeLabel(totalTime - currentPosition)
            remainingTimeLabe2!!.text = "-$remainingTime"
        }
    }

    /**
     * Formats milliseconds as minutes and two-digit seconds. Integer division drops any remainder,
     * so 125999 gives 2:05.
     */
    fun createTimeLabel(time: Int): String {
        val min = time / 1000 / 60
        val sec = time / 1000 % 60

        var timeLabel = "$min:"
        // Pads single-digit seconds, so 7 becomes 07 while 42 stays 42.
        if (sec < 10) timeLabel += "0"
        timeLabel += sec

        return timeLabel
    }

    override fun onBackPressed() {
        // Stops the sound before the screen closes; the player itself is released later, in
        // onDestroy.
        m!!.stop()
        Ads.yunity_pyne_full(this)
        Ads.uinty_piney_Lood(this)
        super.onBackPressed()
    }

    /** Frees the player and the track list when the screen goes; m set to null ends the poller. */
    override fun onDestroy() {
        m!!.release()
        m = null
        // After recycle the TypedArray must not be read again, so no getResourceId may run after
        // this point.
        adra1!!.recycle()
        super.onDestroy()
    }
}
