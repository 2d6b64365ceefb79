/*
 * Subclasses the AndroidX FileProvider unchanged, giving the app its own provider class.
 */
package io.garremex.blooming.utils

import androidx.core.content.FileProvider

class GenericFileProvider : FileProvider()
