/*
 * Fills a filter list on construction and resolves ZooPreference from Koin; the tests show that
 * each item's locked flag follows that preference.
 */
package com.telladex.android.zooo.adapter

import com.telladex.android.zooo.common.ZooPreference
import com.telladex.android.zooo.model.CameraFilterItem
import io.reactivex.rxjava3.core.Observable
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import transport.CallbackAdapter

/**
 * Holds the camera filters, loaded by CallbackAdapter.subscribe.
 */
class FilterAdapter : KoinComponent
{
	val items = ArrayList<CameraFilterItem>()

	init
	{
		// With no scheduler given, the source runs on the calling thread, so items can be filled
		// before the constructor returns.
		Observable.create(CallbackAdapter(this, 0)).subscribe { list ->
			@Suppress("UNCHECKED_CAST")
			items.addAll(list as List<CameraFilterItem>)
		}
	}

	fun getPreference(): ZooPreference = get()
}
