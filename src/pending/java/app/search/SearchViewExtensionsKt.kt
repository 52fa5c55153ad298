package app.search

import androidx.appcompat.widget.SearchView

public fun SearchView.queryTextChanges(): c2.a_2<CharSequence> = QueryTextChangeObservable(this)
