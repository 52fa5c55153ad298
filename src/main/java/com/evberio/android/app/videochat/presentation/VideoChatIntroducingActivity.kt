/*
 * Shows the video chat introduction screen through its view binding and closes it when either the
 * cancel or the continue button is tapped. Both handlers only call finish, so neither path returns
 * a result or opens another screen.
 */
package com.evberio.android.app.videochat.presentation

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import databinding.VideoChatIntroducingBinding

class VideoChatIntroducingActivity : AppCompatActivity() {
    private lateinit var binding: VideoChatIntroducingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = VideoChatIntroducingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.btnCancel.setOnClickListener {
            onCancelClicked(it)
        }
        binding.btnContinue.setOnClickListener {
            onContinueClicked(it)
        }
    }

    private fun onCancelClicked(view: View) {
        finish()
    }

    private fun onContinueClicked(view: View) {
        finish()
    }
}
