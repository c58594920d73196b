/*
 * Exposes a fixed string as read-only LiveData for the slideshow fragment, keeping the mutable
 * holder private.
 */
package com.cyretor.rasamrecipesintamil.ui.slideshow

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SlideshowViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "This is slideshow Fragment"
    }
    val text: LiveData<String> = _text
}
