/*
 * Fragment-scoped ViewModel for the popular recipes screen; it holds no state or behaviour.
 */
package com.cyretor.rasamrecipesintamil.ui.home

import androidx.lifecycle.ViewModel

class PopularRecipesFagmentViewModel : ViewModel() {
}
