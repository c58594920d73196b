/*
 * An empty view model with no fields or methods of its own.
 */
package com.cyretor.rasamrecipesintamil.ui.category

import androidx.lifecycle.ViewModel

class CategoriesListViewModel : ViewModel()
