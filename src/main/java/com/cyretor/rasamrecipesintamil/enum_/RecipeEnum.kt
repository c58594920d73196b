/*
 * Declares four fixed constants: RECENT, POPULAR, FAVORITE and CATEGORY.
 */
package com.cyretor.rasamrecipesintamil.enum_

enum class RecipeEnum {
    RECENT, POPULAR, FAVORITE, CATEGORY
}
