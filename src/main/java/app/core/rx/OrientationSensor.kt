package app.core.rx

object OrientationSensor {
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()
}
