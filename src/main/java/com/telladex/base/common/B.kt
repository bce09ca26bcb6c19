package com.telladex.base.common

object B
{
	// true on an Android Go (low-RAM) device
	@JvmField
	var ANDROID_GO = false
}
