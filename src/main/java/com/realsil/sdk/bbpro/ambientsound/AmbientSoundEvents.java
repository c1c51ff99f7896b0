/*
 * Declares an empty final class with no fields or methods.
 */
package com.realsil.sdk.bbpro.ambientsound;

public final class AmbientSoundEvents {
}
