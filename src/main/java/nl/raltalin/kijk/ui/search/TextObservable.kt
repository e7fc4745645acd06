/*
 * Wraps a TextView's edits in an RxJava Observable: each subscription adds its own TextWatcher
 * that pushes the text after every change and removes it on cancellation, keeping only the latest
 * unread value.
 */
package nl.raltalin.kijk.ui.search

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import rx.Emitter
import rx.Observable

/** Emits the text of this view, as a String, after every change. */
fun TextView.asObservable(): Observable<Any> = Observable.create({ emitter ->
    val watcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            // A null Editable is sent as an empty string.
            emitter.onNext(s?.toString() ?: "")
        }
    }
    addTextChangedListener(watcher)
    emitter.setCancellation { removeTextChangedListener(watcher) }
}, Emitter.BackpressureMode.LATEST)
