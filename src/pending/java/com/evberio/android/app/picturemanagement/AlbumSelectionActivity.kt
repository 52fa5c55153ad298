/*
 * Lets the user pick a target album for pictures passed in through the intent and returns that
 * choice to the caller. onCreate injects the dependencies, builds the views, adds a gallery header
 * of the selected pictures, and then starts an album load. loadAlbums fetches albums off the main
 * thread and hands them to showAlbums, or hands a failure to showError; both hide the loader.
 * Tapping an album row finishes the activity with RESULT_OK, the album id and the same picture
 * list.
 */
package com.evberio.android.app.picturemanagement

import extensions.show
import handlers.ResponseHandler
import datasource.AlbumDataSource
import base.BaseActivity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import com.evberio.android.app.R
import com.evberio.android.app.content.model.PRAlbum
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.widget.HorizontalGallery
import dagger.android.AndroidInjection
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import databinding.AlbumSelectionBinding

class AlbumSelectionActivity : BaseActivity(), AdapterView.OnItemClickListener {

  @Inject
  lateinit var albumDataSource: AlbumDataSource
  @Inject
  lateinit var responseHandler: ResponseHandler
  
  /**
   * Holds the album-load subscription that loadAlbums adds.
   */
  private val disposables = CompositeDisposable()

  private lateinit var binding: AlbumSelectionBinding
  private lateinit var listView: ListView
  /**
   * Read from the intent in addSelectedPicturesHeader, falling back to an empty list, and returned
   * unchanged in the result.
   */
  private lateinit var selectedPictures: ArrayList<PictureDom>
  private lateinit var loaderView: View

  companion object

  private fun initViews() {
    loaderView = binding.loader.root
    listView = binding.listView
    listView.onItemClickListener = this

    loaderView.findViewById<TextView>(R.id.loadingText).setText(R.string.heading_albums_loading)

    setSupportActionBar(binding.toolbar)
    supportActionBar?.run {
      setTitle(R.string.album_selection)
      setDisplayShowHomeEnabled(false)
      setDisplayHomeAsUpEnabled(true)
      setDisplayShowTitleEnabled(true)
    }
  }

  private fun showAlbums(list: List<PRAlbum>) {
    loaderView.visibility = View.GONE
    // With no origin folder extra the method returns here, so no adapter is set and only the
    // loader is hidden.
    val currentFolderId = intent.getStringExtra("EXTRA_ORIGIN_FOLDER_ID") ?: return

    // Leave out the album the pictures currently belong to
    val filteredList = arrayListOf<PRAlbum>()
    for (album in list) {
      if (album.id != currentFolderId) {
        filteredList.add(album)
      }
    }

    // The header from addSelectedPicturesHeader is already attached, because onCreate runs it
    // before loadAlbums.
    listView.adapter = AlbumAdapter(this@AlbumSelectionActivity, filteredList)
  }

  private fun addSelectedPicturesHeader() {
    selectedPictures = intent.getParcelableArrayListExtra("EXTRA_SELECTED_PICTURES")
        ?: arrayListOf()
    
    if (selectedPictures.size > 0) {
      val inflater = LayoutInflater.from(this)
      val gallery = inflater.inflate(R.layout.item_horizontal_gallery, null) as HorizontalGallery
      // The header takes list position 0 and has null data, so onItemClick ignores taps on it.
      listView.addHeaderView(gallery, null, true)

      gallery.setPictures(selectedPictures, null)
    }
  }

  private fun loadAlbums() {
    // The load runs on the io scheduler and results arrive on the main thread, because both
    // callbacks touch views.
    albumDataSource
        .albums
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this@AlbumSelectionActivity::showAlbums, this@AlbumSelectionActivity::showError)
        .addTo(disposables)
  }

  private fun showError(throwable: Throwable) {
    loaderView.visibility = View.GONE
    responseHandler.handleError(throwable, R.string.unknown_error_message)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // Injects the fields before super.onCreate, so the inject-annotated fields are set before any
    // later step uses them.
    AndroidInjection.inject(this)
    super.onCreate(savedInstanceState)

    binding = AlbumSelectionBinding.inflate(layoutInflater)

    // A null intent stops setup before setContentView, so nothing is shown and no albums load.
    if (intent == null) {
      return
    }

    setContentView(binding.root)

    initViews()
    addSelectedPicturesHeader()

    // The loader stays visible until showAlbums or showError sets it to GONE.
    loaderView.show()
    loadAlbums()
  }

  override fun onItemClick(adapterView: AdapterView<*>, view: View, position: Int, id: Long) {
    val result = Intent()
    
    // Header rows yield null here, which fails the cast and returns without setting a result.
    val item: PRAlbum = adapterView.getItemAtPosition(position) as? PRAlbum ?: return

    result.putExtra("EXTRA_SELECTED_FOLDER_ID", item.id)
    result.putParcelableArrayListExtra("EXTRA_SELECTED_PICTURES", selectedPictures)

    setResult(RESULT_OK, result)
    finish()
  }
}
