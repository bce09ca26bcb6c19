/*
 * Declares the Koin module that supplies one shared ZooPreference, built on its first request.
 */
package com.telladex.android.zooo.di

import com.telladex.android.zooo.common.ZooPreference
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val modules = listOf(
	module {
		single { ZooPreference(androidContext()) }
	}
)
