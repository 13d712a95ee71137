// Stand-in for com.denzcoskun.imageslider (SlideModel), a library no registry serves: one slide's
// image URL and title.
package com.denzcoskun.imageslider.models

class SlideModel(var imageUrl: String? = null, var title: String? = null)
