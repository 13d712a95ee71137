/*
 * Holds the table, image column and condition pair that identify one stored image.
 */
package com.draviren.thotsakan.ui.dialog_image_preview.model

data class ImagePreviewLoading(
    val table: String,
    val imageField: String,
    val conditionField: String,
    val conditionValue: String
)
