/*
 * Implements the dialog click callback with one onClick method that receives the dialog and the
 * chosen index.
 */
package com.cyretor.rasamrecipesintamil.listener

import android.content.DialogInterface

class SetSingleChoiceItemsOnClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        TODO("not implemented")
    }
}
