/*
 * A debug screen for editing a testbed text value, which is stored both in AppConfig and in
 * EvbeRioPreferences. onCreate fills the input with the current AppConfig value and lists
 * AppConfig's testbed items. Tapping an item only copies its text into the input. A click on
 * emptyText saves the text and restarts the process. A click on header clears both stores and
 * leaves the app running.
 */
package com.evberio.android.app.debug.testbed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.evberio.android.app.core.data.preferences.EvbeRioPreferences
import com.evberio.android.app.splash.ui.SplashActivity
import config.AppConfig
import app.databinding.SearchListBinding2

class TestBedActivity : Activity(), TestbedAdapter.OnItemClickListener {

    private lateinit var binding: SearchListBinding2

    /**
     * Clearing writes null to both stores but doesn't restart, so the rest of this process keeps
     * running with the cleared value.
     */
    private fun clearText() {
        binding.searchInput.setText("")
        AppConfig.setTestbedText(null)
        EvbeRioPreferences.getInstance().setTestBed(null)
    }

    private fun onSaveClick(activity: TestBedActivity, view: View) {
        activity.saveText()
    }

    private fun onClearClick(activity: TestBedActivity, view: View) {
        activity.clearText()
    }

    /**
     * An empty input is stored as an empty string, not as null, so saving an empty field differs
     * from clearing.
     */
    private fun saveText() {
        val text: String = binding.searchInput.text.toString()
        AppConfig.setTestbedText(text)
        EvbeRioPreferences.getInstance().setTestBed(text)
        restartApp()
    }

    /**
     * The splash activity is started before finish() and exit(0). Runtime exit then ends the whole
     * process, so no in-memory state from before the save survives into the relaunched task.
     */
    private fun restartApp() {
        val intent = Intent(this, SplashActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
        Runtime.getRuntime().exit(0)
    }


    /**
     * Only fills the input. Nothing is stored until the save click.
     */
    override fun onItemClick(itemText: String) {
        binding.searchInput.setText(itemText)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SearchListBinding2.inflate(
            layoutInflater
        )
        setContentView(binding.root)
        val text: TextView = binding.searchInput
        text.setText(AppConfig.getTestbedText())
        binding.list.layoutManager = LinearLayoutManager(this)
        binding.list.adapter = TestbedAdapter(
            AppConfig.getTestbedItems(), this
        )
        binding.emptyText.setOnClickListener { view: View ->
            onSaveClick(this, view)
        }
        binding.header.setOnClickListener { view: View ->
            onClearClick(this, view)
        }
    }

}
