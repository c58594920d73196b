/*
 * Fragment-scoped ViewModel for the recent recipes screen; it currently holds nothing.
 */
package com.cyretor.rasamrecipesintamil.ui.home

import androidx.lifecycle.ViewModel

class RecentRecipesFragmentViewModel : ViewModel() {
}
