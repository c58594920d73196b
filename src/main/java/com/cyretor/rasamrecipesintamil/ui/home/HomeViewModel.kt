/*
 * Holds a fixed string behind read-only LiveData for a home screen to observe.
 */
package com.cyretor.rasamrecipesintamil.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class HomeViewModel : ViewModel() {

    /**
     * Only this class can change the value; observers get the initial text at once.
     */
    private val _text = MutableLiveData<String>().apply {
        value = "This is home Fragment"
    }
    val text: LiveData<String> = _text
}
