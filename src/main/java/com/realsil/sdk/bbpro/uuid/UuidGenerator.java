/*
 * Builds time-ordered version 7 UUIDs from a millisecond timestamp and ten random bytes. All state
 * is static, shared and guarded by one lock. lastMillis and lastRandom remember the previous call,
 * so calls within the same millisecond count the bytes up instead of drawing new ones.
 */
package com.realsil.sdk.bbpro.uuid;

import java.security.SecureRandom;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.jetbrains.annotations.NotNull;

public final class UuidGenerator {
   @NotNull
   public static final UuidGenerator INSTANCE = new UuidGenerator();
   /**
    * Set to -1 so the first call draws fresh bytes, unless it is passed -1.
    */
   public static long lastMillis = -1L;
   @NotNull
   public static final byte[] lastRandom = new byte[10];
   @NotNull
   public static final Random random = new SecureRandom();
   @NotNull
   public static final Lock lock = new ReentrantLock();

   @NotNull
   public final UUID generateNow() {
      return this.generateAt(System.currentTimeMillis());
   }

   @NotNull
   public final UUID generateAt(long unixMillis) throws IllegalStateException {
      return this.nextUuid(unixMillis);
   }

   public final UUID nextUuid(long unixMillis) throws IllegalStateException {
      lock.lock();

      try {
         // Only an exact match counts up; any other timestamp, earlier or later, draws ten fresh
         // bytes.
         if (unixMillis == lastMillis) {
            // same millisecond: count the random bytes up as one big-endian number
            boolean overflow = true;

            for(int i = 9; -1 < i && overflow; --i) {
               // A byte of FF wraps to 00 and carries left, so ...12 FF becomes ...13 00; the
               // method throws only when all ten bytes were FF.
               boolean carry = lastRandom[i] == -1 ? true : false;
               lastRandom[i] = (byte)(lastRandom[i] + 1);
               overflow = carry;
            }

            if (overflow) {
               throw new IllegalStateException("overflow on same millisecond");
            }
         } else {
            lastMillis = unixMillis;
            byte[] randomBytes = lastRandom;
            random.nextBytes(randomBytes);
         }

         // The timestamp fills the top 48 bits and random bytes 0..1 fill the low 16, while bytes
         // 2..9 form the lower half.
         long higherLong = (unixMillis << 16) | this.readShort(lastRandom, 0);
         return this.toUuid(higherLong, this.readLong(lastRandom, 2));
      } finally {
         lock.unlock();
      }
   }

   public final long readShort(byte[] bytes, int offset) {
      return (long)((bytes[offset + 0] & 255) << 8) | (long)(bytes[offset + 1] & 255);
   }

   public final long readInt(byte[] bytes, int offset) {
      return (long)(bytes[offset + 0] << 24) + (long)((bytes[offset + 1] & 255) << 16) + (long)((bytes[offset + 2] & 255) << 8) + (long)(bytes[offset + 3] & 255);
   }

   public final long readLong(byte[] bytes, int offset) {
      // The shift pair clears the sign extension from readInt so it cannot reach the high word.
      return (this.readInt(bytes, offset) << 32) + (this.readInt(bytes, offset + 4) << 32 >>> 32);
   }

   // sets the version nibble to 7 and the two top variant bits to 10
   public final UUID toUuid(long higherLong, long lowerLong) {
      // The version bits overwrite the top four bits of the first random short, and the variant
      // overwrites two random bits of the lower half.
      return new UUID(higherLong & -61441L | 28672L, lowerLong << 2 >>> 2 | Long.MIN_VALUE);
   }
}
