/*
 * Launcher screen with one action: a tap on its Songs button starts the Mtnwa1 screen.
 */
package com.taltemex.tranem_children1

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

/**
 * Launcher screen. Its one button opens the player, and the player's home button comes back here.
 */
class Home : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
    }

    /**
     * Only starts Mtnwa1 above Home. The tapped View is not used.
     */
    fun songs(view: View){
        startActivity(Intent(this, Mtnwa1::class.java))
    }
}
