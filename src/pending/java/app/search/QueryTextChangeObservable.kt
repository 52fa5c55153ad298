package app.search

import androidx.appcompat.widget.SearchView
import b7.b_2
import app.observable.a_2
import e7.w_2

internal class QueryTextChangeObservable(private val searchView: SearchView) : a_2<CharSequence>() {

    override fun N(observer: w_2<in CharSequence>) {
        if (!e2.a_2.a(observer)) {
            return
        }

        QueryTextListener(searchView, observer).also { listener ->
            observer.onSubscribe(listener)
            searchView.setOnQueryTextListener(listener)
        }
    }

    override fun L(): CharSequence = searchView.query

    private class QueryTextListener(
        private val searchView: SearchView,
        private val observer: w_2<in CharSequence>
    ) : b_2(), SearchView.OnQueryTextListener {
        override fun a() {
            searchView.setOnQueryTextListener(null)
        }

        override fun onQueryTextChange(s: String) = if (!isDisposed) {
            observer.onNext(s)
            true
        } else {
            false
        }

        override fun onQueryTextSubmit(query: String) = false
    }
}
