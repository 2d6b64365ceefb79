/*
 * Declares an app exception built with no message and no cause.
 */
package io.garremex.blooming.utils.exceptions

class BloomingException(info: Int?) : Exception() {

}
