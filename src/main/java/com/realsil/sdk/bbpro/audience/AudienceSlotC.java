/*
 * Declares an empty final class with no fields or methods.
 */
package com.realsil.sdk.bbpro.audience;

public final class AudienceSlotC {
}
