/*
 * A dialog click handler that does nothing, so that button only dismisses the dialog.
 */
package com.example.EnvisionCompanion

import android.content.DialogInterface

object NoOpClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {}
}
