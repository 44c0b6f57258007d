/*
 * Screen that shows the activity_action layout with the support action bar hidden; it keeps no
 * state.
 */
package com.selvoto.homeresident.fragment_chat

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.selvoto.homeresident.R

class NotificationActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_action)
        // The !! throws if the activity's theme supplies no support action bar.
        supportActionBar!!.hide()
    }
}
