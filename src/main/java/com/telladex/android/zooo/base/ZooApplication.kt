package com.telladex.android.zooo.base

import android.app.Application

/**
 * The app's base Application; each app flavour extends it.
 */
open class ZooApplication : Application()
