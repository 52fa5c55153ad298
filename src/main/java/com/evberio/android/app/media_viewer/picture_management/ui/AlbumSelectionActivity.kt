/*
 * Lets the user pick a target album for the pictures passed in the intent, then returns the chosen
 * album id with those same pictures as the activity result. onCreate injects dependencies, sets up
 * the views, adds a gallery header of the selected pictures if there are any, shows the loading
 * view, and starts the album load. Albums load on an IO thread and arrive on the main thread,
 * where the origin folder is dropped and the rest fill the list. Tapping an album sets RESULT_OK
 * and finishes. The subscription lives in a composite disposable that onDestroy clears.
 */
package com.evberio.android.app.media_viewer.picture_management.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import app.core.ui.BaseActivity
import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.ui.components.HorizontalGallery
import com.evberio.android.app.media_viewer.picture_management.albums.data.AlbumDataSource
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum
import dagger.android.AndroidInjection
import app.databinding.ListWithToolbarBinding
import app.util.extensions.setVisible
import response.ResponseHandler
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject

class AlbumSelectionActivity : BaseActivity(), AdapterView.OnItemClickListener {

    private val disposables = CompositeDisposable()

    @Inject
    lateinit var albumDataSource: AlbumDataSource

    @Inject
    lateinit var responseHandler: ResponseHandler

    private lateinit var binding: ListWithToolbarBinding

    private lateinit var listView: ListView
    private lateinit var loaderView: View
    private lateinit var selectedPictures: ArrayList<PictureDom>

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs first so that albumDataSource and responseHandler are set before
        // loadAlbums reads them.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        binding = ListWithToolbarBinding.inflate(layoutInflater)
        // With no intent nothing else runs, so there is no content view, no header and no album
        // load.
        if (intent == null) return
        setContentView(binding.root)
        initViews()
        // This must follow initViews, which assigns listView, and must come before onAlbumsLoaded
        // sets the adapter, since the header is added here.
        loadSelectedPictures()
        loaderView.setVisible()
        loadAlbums()
    }

    override fun onDestroy() {
        // Disposing the pending load stops onAlbumsLoaded or onAlbumsError from touching views
        // after the activity is destroyed.
        disposables.clear()
        super.onDestroy()
    }

    private fun initViews() {
        loaderView = binding.contentLayout.root
        listView = binding.list
        listView.onItemClickListener = this
        (loaderView.findViewById<View>(R.id.no_data_text) as TextView).setText(R.string.loading_albums)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setTitle(R.string.choose_album)
            setDisplayHomeAsUpEnabled(false)
            setDisplayShowTitleEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
    }

    private fun loadSelectedPictures() {
        selectedPictures =
            intent.getParcelableArrayListExtra<PictureDom>("EXTRA_SELECTED_PICTURES")
                ?: ArrayList()
        // A missing or empty extra gives an empty list, so no header is added.
        if (selectedPictures.size > 0) {
            val header: View =
                LayoutInflater.from(this).inflate(R.layout.horizontal_gallery_layout, null)
            val horizontalGallery: HorizontalGallery = (header as HorizontalGallery).also {
                // Once the header is added it sits at position 0 and every album is shifted down
                // by one row.
                listView.addHeaderView(it, null, true)
            }
            horizontalGallery.setPictures(selectedPictures, null)
        }
    }

    private fun loadAlbums() {
        albumDataSource.albums
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::onAlbumsLoaded, ::onAlbumsError)
            .addTo(disposables)
    }

    private fun onAlbumsLoaded(albums: List<PRAlbum>) {
        loaderView.visibility = View.GONE
        // Without an origin folder id the method stops here, so the list gets no adapter and shows
        // nothing.
        val currentFolderId = intent.getStringExtra("EXTRA_ORIGIN_FOLDER_ID") ?: return
        // The album the pictures currently belong to is not offered as a target
        val filteredAlbums = ArrayList<PRAlbum>().also { list ->
            for (album in albums) {
                // For example, albums a, b and c with origin b leave a and c.
                if (album.id != currentFolderId) {
                    list.add(album)
                }
            }
        }
        listView.adapter = AlbumListAdapter(this, filteredAlbums)
    }

    private fun onAlbumsError(error: Throwable) {
        loaderView.visibility = View.GONE
        // The loader is hidden on failure too, so the screen never stays in its loading state.
        responseHandler.handleError(error, R.string.albums_load_error)
    }

    override fun onItemClick(adapterView: AdapterView<*>, view: View, position: Int, id: Long) {
        val data = Intent()
        // Tapping the header gives its null data item, so the tap is ignored. With the header
        // present, position 1 is the first album.
        val album = adapterView.getItemAtPosition(position) as? PRAlbum ?: return
        data.putExtra("EXTRA_SELECTED_FOLDER_ID", album.id)
        data.putParcelableArrayListExtra(
            "EXTRA_SELECTED_PICTURES",
            selectedPictures
        )
        // The caller gets the target id and the unchanged picture list together.
        setResult(RESULT_OK, data)
        finish()
    }

    companion object
}
