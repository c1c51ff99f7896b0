/*
 * Reads the digits of a string as an int; both methods do identical work and return 0 instead of
 * throwing.
 */
package com.realsil.sdk.bbpro.numbers;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NumberExtractor {
   @NotNull
   public static final NumberExtractor INSTANCE = new NumberExtractor();

   /**
    * Every non-digit, including a minus sign, is removed first, so "v1.2.3" gives 123 and "-5"
    * gives 5.
    */
   public final int parseInt(@Nullable String input) {
      int result = 0;
      if (input != null && input.length() != 0) {
         Pattern pattern = Pattern.compile("[^0-9]");

         try {
            Matcher matcher = pattern.matcher(input);
            String replaceAll = matcher.replaceAll("");
            Intrinsics.checkNotNullExpressionValue(replaceAll, "replaceAll(...)");
            String input_ = StringsKt.trim((CharSequence) replaceAll).toString();
            // When no digits remain, or there are more than an int holds, parseInt throws; the
            // error is printed and 0 is returned.
            result = Integer.parseInt(input_);
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
      return result;
   }

   /**
    * Same steps and results as parseInt; null or empty input returns 0 without compiling the
    * pattern.
    */
   public final int parseIntSafe(@Nullable String input) {
      int result = 0;
      if (input != null && input.length() != 0) {
         Pattern pattern = Pattern.compile("[^0-9]");

         try {
            Matcher matcher = pattern.matcher(input);
            String replaceAll = matcher.replaceAll("");
            Intrinsics.checkNotNullExpressionValue(replaceAll, "replaceAll(...)");
            String input_ = StringsKt.trim((CharSequence) replaceAll).toString();
            result = Integer.parseInt(input_);
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
      return result;
   }
}
