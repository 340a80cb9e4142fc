package com.alvarix.utils

import android.content.Context
import android.widget.Toast

/** Shows [message] in a short toast; callers use both the extension and the plain form. */
fun Context.showCustomToast(message: String?) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

@JvmName("showCustomToastFor")
fun showCustomToast(context: Context, message: String?) = context.showCustomToast(message)
