/*
 * Exposes a fixed string as read-only LiveData for the tools fragment, keeping the mutable holder
 * private.
 */
package com.cyretor.rasamrecipesintamil.ui.tools

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ToolsViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "This is tools Fragment"
    }
    val text: LiveData<String> = _text
}
