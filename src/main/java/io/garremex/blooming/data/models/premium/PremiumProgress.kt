/*
 * Declares an empty class with no properties, members or behavior at all.
 */
package io.garremex.blooming.data.models.premium

class PremiumProgress()
