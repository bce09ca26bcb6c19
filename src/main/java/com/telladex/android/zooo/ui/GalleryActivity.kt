package com.telladex.android.zooo.ui

import android.app.Activity
import android.os.Bundle
import com.telladex.android.zooo.databinding.ActivityGalleryBinding
import com.telladex.base.animation.base.ZooAni
import transport.CallbackAdapter

class GalleryActivity : Activity()
{
	lateinit var binding: ActivityGalleryBinding

	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		binding = ActivityGalleryBinding.inflate(layoutInflater)
		setContentView(binding.root)

		// A tap slides the bottom layout away; the callback hides it at the end.
		binding.root.setOnClickListener {
			val bottom = binding.layoutBottom
			ZooAni(bottom).start("translationY", bottom.height.toFloat(), CallbackAdapter(this, 0))
		}
	}
}
