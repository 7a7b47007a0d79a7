/*
 * Carries the recognized text returned by an OCR request.
 */
package com.sytavik.funxue.module.notes.entity

class OcrResultEntity {
    var content: String? = null
}
