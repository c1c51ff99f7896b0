/*
 * Reports user actions and screen views to the shared AnalyticsClient. Each capture method checks
 * its arguments, builds one property map and sends it under a fixed event name, then calls
 * flushEvents. The map merges three layers in order: the app-wide entries from commonProperties,
 * the device entries from deviceProperties, and the event-specific entries. Twelve of the sixteen
 * capture methods send nothing when the DeviceInfo is null. The other four still report, with no
 * device entries. trackScreen sends a screen event instead: getScreenName maps the screen class to
 * a name, and classes without a name are skipped. Resource ids for functions and modes are turned
 * into English text by getEnglishString, so the reported values do not change with the phone's
 * language.
 */
package com.realsil.sdk.bbpro.ad;

import android.content.Context;
import android.content.res.Configuration;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.jlab.app.R;
import com.evsaza.jlab.APP;
import com.evsaza.jlab.data.DeviceInfo;
import com.evsaza.jlab.ui.LegalActivity;
import com.evsaza.jlab.ui.PairDeviceGuideActivity;
import com.evsaza.jlab.ui.SettingsFragment;
import com.evsaza.jlab.ui.commonfeature.CommonFeatureFragment;
import com.evsaza.jlab.ui.commonfeature.JlabStoreActivity;
import com.evsaza.jlab.ui.commonfeature.ProductControlActivity;
import com.evsaza.jlab.ui.commonfeature.ambientsound.AmbientSoundsActivity;
import com.evsaza.jlab.ui.commonfeature.burn.BurnInToolActivity;
import com.evsaza.jlab.ui.home.connectnew.NewDeviceTypeFragment;
import com.evsaza.jlab.ui.home.mydevice.ControlFragment;
import com.evsaza.jlab.ui.intervaltimer.IntervalTimerSettingsActivity;
import com.evsaza.jlab.ui.intervaltimer.TimerCountdownActivity;
import com.evsaza.jlab.ui.troubleshooting.ContactHomeActivity;
import com.realsil.sdk.bbpro.analytics.AnalyticsClient;
import com.realsil.sdk.bbpro.analytics.AnalyticsInterface;
import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;
import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AnalyticsTracker {
   /**
    * The single shared instance. The class has no other fields, so callers share nothing through
    * it except the AnalyticsClient companion.
    */
   @NotNull
   public static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

   // Applies the default null values for the optional tag and device info.
   public static void trackScreen$default(AnalyticsTracker tracker, Context context, Class clazz, String tag, DeviceInfo info, int mask, Object marker) {
      // Each bit of mask replaces one optional argument with null. For example, mask 4 sends a
      // null tag but keeps info, and mask 12 nulls both. marker is not read.
      tracker.trackScreen(context, clazz, (mask & 4) != 0 ? null : tag, (mask & 8) != 0 ? null : info);
   }

   /**
    * Runs even when deviceInfo is null. In that case deviceProperties contributes an empty map, so
    * the event carries only the common properties and Enable.
    */
   public final void captureAutoPlayPauseSensor(@NotNull Context context, boolean enable, @Nullable DeviceInfo deviceInfo) {
      Intrinsics.checkNotNullParameter(context, "context");
      LogUtils.d("captureAutoPlayPauseSensor,enable:" + enable);
      AnalyticsClient.Companion analytics = AnalyticsClient.Companion;
      Context applicationContext = context.getApplicationContext();
      Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
      // MapsKt.plus builds a new map in which entries from the right-hand map win on equal keys.
      // Device entries would therefore override common ones, and event entries would override
      // both.
      Map properties = MapsKt.plus(commonProperties(applicationContext), deviceProperties(deviceInfo));
      Map props = MapsKt.mapOf(TuplesKt.to("Enable", Boolean.valueOf(enable)));
      AnalyticsInterface.DefaultImpls.capture(analytics, "Auto Play/Pause Sensors", null, MapsKt.plus(properties, props), null, null, null, 58, null);
      this.flushEvents();
   }

   /**
    * Returns without reporting when deviceInfo is null. functionResId must be a string resource
    * id. It is resolved in English twice, once for the log and once for the Function property.
    */
   public final void captureButtonControls(@NotNull Context context, @NotNull String action, @NotNull String key, int functionResId, @Nullable DeviceInfo deviceInfo) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(action, "action");
      Intrinsics.checkNotNullParameter(key, "key");
      if(deviceInfo == null) {
         return;
      } else {
         LogUtils.d("captureButtonControls,action:" + action + ",key:" + key + ",function:" + this.getEnglishString(functionResId));
         AnalyticsClient.Companion analytics = AnalyticsClient.Companion;
         Context applicationContext = context.getApplicationContext();
         Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
         Map properties = MapsKt.plus(commonProperties(applicationContext), deviceProperties(deviceInfo));
         Map props = MapsKt.mapOf(TuplesKt.to("Action", action), TuplesKt.to("Key", key), TuplesKt.to("Function", this.getEnglishString(functionResId)));
         AnalyticsInterface.DefaultImpls.capture(analytics, "Button Controls", null, MapsKt.plus(properties, props), null, null, null, 58, null);
         this.flushEvents();
      }
   }

   /**
    * Same flow as captureButtonControls, with the same Action, Key and Function properties, but
    * the event name is Call Controls.
    */
   public final void captureCallControls(@NotNull Context context, @NotNull String action, @NotNull String key, int functionResId, @Nullable DeviceInfo deviceInfo) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(action, "action");
      Intrinsics.checkNotNullParameter(key, "key");
      if(deviceInfo == null) {
         return;
      } else {
         LogUtils.d("captureCallControls,action:" + action + ",key:" + key + ",function:" + this.getEnglishString(functionResId));
         AnalyticsClient.Companion analytics = AnalyticsClient.Companion;
         Context applicationContext = context.getApplicationContext();
         Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
         Map properties = MapsKt.plus(commonProperties(applicationContext), deviceProperties(deviceInfo));
         Map props = MapsKt.mapOf(TuplesKt.to("Action", action), TuplesKt.to("Key", key), TuplesKt.to("Function", this.getEnglishString(functionResId)));
         AnalyticsInterface.DefaultImpls.capture(analytics, "Call Controls", null, MapsKt.plus(properties, props), null, null, null, 58, null);
         this.flushEvents();
      }
   }

   /**
    * levelStr is sent unchanged as Level. A null info is still reported, with no device entries.
    */
   public final void captureClearVoice(@NotNull Context context, @NotNull String levelStr, @Nullable DeviceInfo info) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(levelStr, "levelStr");
      LogUtils.d("captureClearVoice,levelStr:" + levelStr);
      AnalyticsClient.Companion analytics = AnalyticsClient.Companion;
      Context applicationContext = context.getApplicationContext();
      Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
      Map properties = MapsKt.plus(commonProperties(applicationContext), deviceProperties(info));
      Map props = MapsKt.mapOf(TuplesKt.to("Level", levelStr));
      AnalyticsInterface.DefaultImpls.capture(analytics, "Clear Voice(ENC)", null, MapsKt.plus(properties, props), null, null, null, 58, null);
      this.flushEvents();
   }

   /**
    * Has no null check on info, so the event is sent even without a device. In that case the map
    * carries only the version and language passed in.
    */
   public final void captureClick2CheckOta(@NotNull Context context, @NotNull String currentVersion, @NotNull String firmwareLanguage, @Nullable DeviceInfo info) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(currentVersion, "currentVersion");
      Intrinsics.checkNotNullParameter(firmwareLanguage, "firmwareLanguage");
      LogUtils.d("captureClick2CheckOta:currentVersion:" + currentVersion + ",language:" + firmwareLanguage);
      AnalyticsClient.Companion analytics = AnalyticsClient.Companion;
      Context applicationContext = context.getApplicationContext();
      Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
      Map properties = MapsKt.plus(commonProperties(applicationContext), deviceProperties(info));
      Map props = MapsKt.mapOf(TuplesKt.to("Current Version", currentVersion), TuplesKt.to("Firmware Language", firmwareLanguage));
      AnalyticsInterface.DefaultImpls.capture(analytics, "Click to Check Firmware Update", null, MapsKt.plus(properties, props), null, null, null, 58, null);
      this.flushEvents();
   }

   /**
    * Skips a null info. eqName is sent as given, with no English lookup, unlike the resource-id
    * based methods.
    */
   public final void captureEQChange(@NotNull Context context, @NotNull String eqName, @Nullable DeviceInfo info) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(eqName, "eqName");
      if(info == null) {
         return;
      } else {
         LogUtils.d("captureEQChange:" + eqName);
         AnalyticsClient.Companion analytics = AnalyticsClient.Companion;
         Context applicationContext = context.getApplicationContext();
         Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
         Map properties = MapsKt.plus(commonProperties(applicationContext), deviceProperties(info));
         Map props = MapsKt.mapOf(TuplesKt.to("EQ Name", eqName));
         AnalyticsInterface.DefaultImpls.capture(analytics, "Equalizer", null, MapsKt.plus(properties, props), null, null, null, 58, null);
         this.flushEvents();
      }
   }

   /**
    * Returns early on a null info. gain is sent as a decimal string, for example 5 becomes "5",
    * while Enable and Reset stay Boolean values.
    */
   public final void captureHearYourSelf(@NotNull Context context, boolean enable, int gain, boolean reset, @Nullable DeviceInfo info) {
      Intrinsics.checkNotNullParameter(context, "context");
      if(info == null) {
         return;
      } else {
         LogUtils.d("captureHearYourSelf");
         AnalyticsClient.Companion analytics = AnalyticsClient.Companion;
         Context applicationContext = context.getApplicationContext();
         Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
         Map properties = MapsKt.plus(commonProperties(applicationContext), deviceProperties(info));
         Map props = MapsKt.mapOf(TuplesKt.to("Enable", Boolean.valueOf(enable)), TuplesKt.to("Gain", String.valueOf(gain)), TuplesKt.to("Reset", Boolean.valueOf(reset)));
         AnalyticsInterface.DefaultImpls.capture(analytics, "HearYourself", null, MapsKt.plus(properties, props), null, null, null, 58, null);
         this.flushEvents();
      }
   }

   public final void captureMusicMovie(@NotNull Context context, @NotNull String musicOrMovie, @Nullable DeviceInfo info) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(musicOrMovie, "musicOrMovie");
      if(info == null) {
         return;
      } else {
         LogUtils.d("captureMusicMovie:" + musicOrMovie);
         AnalyticsClient.Companion analytics = AnalyticsClient.Companion;
         Context applicationContext = context.getApplicationContext();
         Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
         Map properties = MapsKt.plus(commonProperties(applicationContext), deviceProperties(info));
         Map props = MapsKt.mapOf(TuplesKt.to("music/movie", musicOrMovie));
         AnalyticsInterface.DefaultImpls.capture(analytics, "MUSIC/MOVIE", null, MapsKt.plus(properties, props), null, null, null, 58, null);
         this.flushEvents();
      }
   }

   /**
    * noiseControlMode is passed to getEnglishString, so it must be a valid string resource id;
    * Resources.getString throws Resources.NotFoundException for an unknown id. gain is sent as a
    * string, just as in captureHearYourSelf.
    */
   public final void captureNoiseControlV1(@NotNull Context context, int noiseControlMode, int gain, boolean isReset, @Nullable DeviceInfo info) {
      Intrinsics.checkNotNullParameter(context, "context");
      if(info == null) {
         return;
      } else {
         LogUtils.d("captureNoiseControlV1");
         AnalyticsClient.Companion analytics = AnalyticsClient.Companion;
         Context applicationContext = context.getApplicationContext();
         Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
         Map properties = MapsKt.plus(commonProperties(applicationContext), deviceProperties(info));
         Map props = MapsKt.mapOf(TuplesKt.to("Mode", this.getEnglishString(noiseControlMode)), TuplesKt.to("Gain", String.valueOf(gain)), TuplesKt.to("Reset", Boolean.valueOf(isReset)));
         AnalyticsInterface.DefaultImpls.capture(analytics, "Noise Control V1", null, MapsKt.plus(properties, props), null, null, null, 58, null);
         this.flushEvents();
      }
   }

   /**
    * Like captureNoiseControlV1, but it also sends open as the Enable property. The mode must
    * again be a string resource id.
    */
   public final void captureNoiseControlV2(@NotNull Context context, int noiseControlV2Mode, boolean open, int gain, boolean isReset, @Nullable DeviceInfo info) {
      Intrinsics.checkNotNullParameter(context, "context");
      if(info == null) {
         return;
      } else {
         LogUtils.d("captureNoiseControlV2");
         AnalyticsClient.Companion analytics = AnalyticsClient.Companion;
         Context applicationContext = context.getApplicationContext();
         Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
         Map properties = MapsKt.plus(commonProperties(applicationContext), deviceProperties(info));
         Map props = MapsKt.mapOf(TuplesKt.to("Mode", this.getEnglishString(noiseControlV2Mode)), TuplesKt.to("Enable", Boolean.valueOf(open)), TuplesKt.to("Gain", String.valueOf(gain)), TuplesKt.to("Reset", Boolean.valueOf(isReset)));
         AnalyticsInterface.DefaultImpls.capture(analytics, "Noise Control V2", null, MapsKt.plus(properties, props), null, null, null, 58, null);
         this.flushEvents();
      }
   }

   /**
    * Wraps the whole build-and-capture step in a try block, so any exception from it is swallowed.
    * A null info is allowed.
    */
   public final void captureOtaErrorInfo(@NotNull Context context, @NotNull String newVersion, @NotNull String firmwareLanguage, @Nullable String from, @Nullable DeviceInfo info) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(newVersion, "newVersion");
      Intrinsics.checkNotNullParameter(firmwareLanguage, "firmwareLanguage");

      try {
         // Falls back to "" when info or its version name is null, so the log line never prints
         // null.
         String deviceInfo = info != null?info.getVersionName():null;
         if(deviceInfo == null) {
            deviceInfo = "";
         }

         LogUtils.d("captureOtaErrorInfo:currentVersion:" + deviceInfo + ",newVersion:" + newVersion + ",language:" + firmwareLanguage);
         AnalyticsClient.Companion analytics = AnalyticsClient.Companion;
         Context applicationContext = context.getApplicationContext();
         Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
         Map properties = MapsKt.plus(commonProperties(applicationContext), deviceProperties(info));
         // Computed again for the property map, using the same null-to-empty rule as the log value
         // above.
         String currentVersion = info != null?info.getVersionName():null;
         if(currentVersion == null) {
            currentVersion = "";
         }
         // A null from becomes "" under the result key, so every one of the four entries always
         // has a non-null value.
         Pair[] props = new Pair[]{TuplesKt.to("Current Version", currentVersion), TuplesKt.to("newVersion", newVersion), TuplesKt.to("Firmware Language", firmwareLanguage), TuplesKt.to("result", from != null?from:"")};
         AnalyticsInterface.DefaultImpls.capture(analytics, "OTA ABOUT", null, MapsKt.plus(properties, MapsKt.mapOf(props)), null, null, null, 58, null);
      } catch (Exception e) {
         // Errors while reporting are ignored.
      }

      // Sits outside the try block, so a flush is attempted even when building or capturing the
      // event threw.
      this.flushEvents();
   }

   /**
    * Reset events carry only the common and device properties, with no event-specific entries. A
    * null info sends nothing.
    */
   public final void captureResetButtonControls(@NotNull Context context, @Nullable DeviceInfo info) {
      Intrinsics.checkNotNullParameter(context, "context");
      if(info == null) {
         return;
      } else {
         LogUtils.d("captureResetButtonControls");
         AnalyticsClient.Companion analytics = AnalyticsClient.Companion;
         Context applicationContext = context.getApplicationContext();
         Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
         Map properties = MapsKt.plus(commonProperties(applicationContext), deviceProperties(info));
         AnalyticsInterface.DefaultImpls.capture(analytics, "Reset Button Controls", null, properties, null, null, null, 58, null);
         this.flushEvents();
      }
   }

   /**
    * Same shape as captureResetButtonControls, but the event name is Reset Call Controls.
    */
   public final void captureResetCallControls(@NotNull Context context, @Nullable DeviceInfo info) {
      Intrinsics.checkNotNullParameter(context, "context");
      if(info == null) {
         return;
      } else {
         LogUtils.d("captureResetButtonControls");
         AnalyticsClient.Companion analytics = AnalyticsClient.Companion;
         Context applicationContext = context.getApplicationContext();
         Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
         Map properties = MapsKt.plus(commonProperties(applicationContext), deviceProperties(info));
         AnalyticsInterface.DefaultImpls.capture(analytics, "Reset Call Controls", null, properties, null, null, null, 58, null);
         this.flushEvents();
      }
   }

   /**
    * Same shape as the other reset methods, with the event name Reset Touch Controls.
    */
   public final void captureResetTouchControls(@NotNull Context context, @Nullable DeviceInfo info) {
      Intrinsics.checkNotNullParameter(context, "context");
      if(info == null) {
         return;
      } else {
         LogUtils.d("captureResetTouchControls");
         AnalyticsClient.Companion analytics = AnalyticsClient.Companion;
         Context applicationContext = context.getApplicationContext();
         Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
         Map properties = MapsKt.plus(commonProperties(applicationContext), deviceProperties(info));
         AnalyticsInterface.DefaultImpls.capture(analytics, "Reset Touch Controls", null, properties, null, null, null, 58, null);
         this.flushEvents();
      }
   }

   /**
    * Skips a null info. level is sent unchanged under a key that matches the event name.
    */
   public final void captureSafeHearing(@NotNull Context context, @NotNull String level, @Nullable DeviceInfo info) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(level, "level");
      if(info == null) {
         return;
      } else {
         LogUtils.d("captureSafeHearing:" + level);
         AnalyticsClient.Companion analytics = AnalyticsClient.Companion;
         Context applicationContext = context.getApplicationContext();
         Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
         Map properties = MapsKt.plus(commonProperties(applicationContext), deviceProperties(info));
         Map props = MapsKt.mapOf(TuplesKt.to("Safe Hearing", level));
         AnalyticsInterface.DefaultImpls.capture(analytics, "Safe Hearing", null, MapsKt.plus(properties, props), null, null, null, 58, null);
         this.flushEvents();
      }
   }

   /**
    * Same flow and properties as captureButtonControls. The event name is Touch Controls.
    */
   public final void captureTouchControls(@NotNull Context context, @NotNull String action, @NotNull String key, int functionResId, @Nullable DeviceInfo deviceInfo) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(action, "action");
      Intrinsics.checkNotNullParameter(key, "key");
      if(deviceInfo == null) {
         return;
      } else {
         LogUtils.d("captureTouchControls,action:" + action + ",key:" + key + ",function:" + this.getEnglishString(functionResId));
         AnalyticsClient.Companion analytics = AnalyticsClient.Companion;
         Context applicationContext = context.getApplicationContext();
         Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
         Map properties = MapsKt.plus(commonProperties(applicationContext), deviceProperties(deviceInfo));
         Map props = MapsKt.mapOf(TuplesKt.to("Action", action), TuplesKt.to("Key", key), TuplesKt.to("Function", this.getEnglishString(functionResId)));
         AnalyticsInterface.DefaultImpls.capture(analytics, "Touch Controls", null, MapsKt.plus(properties, props), null, null, null, 58, null);
         this.flushEvents();
      }
   }

   /**
    * Every capture method ends here, so whether events are flushed immediately depends only on
    * AppUtils.isAppDebug().
    */
   public final void flushEvents() {
      // In a non-debug build this does nothing, so when events are sent is left entirely to
      // AnalyticsClient. In a debug build it logs the current distinct id and forces an immediate
      // flush.
      if(AppUtils.isAppDebug()) {
         LogUtils.d(new Object[]{"当前Posthog的Id:" + AnalyticsClient.Companion.distinctId()});
         AnalyticsClient.Companion.flush();
      }

   }

   /**
    * Called once per event. It logs the distinct id each time. The three entries do not depend on
    * the device. The language value reads R.string.language_type_str in the current locale, not
    * through getEnglishString, so it reflects the language the app is displaying.
    */
   public final Map<String, String> commonProperties(Context context) {
      LogUtils.e("id:" + AnalyticsClient.Companion.distinctId());
      return MapsKt.mapOf(TuplesKt.to("Flavor", "Google"), TuplesKt.to("APP Language", context.getApplicationContext().getString(R.string.language_type_str)), TuplesKt.to("APP Version", AppUtils.getAppVersionName()));
   }

   /**
    * A null info yields an empty map, so the merge adds nothing. A null device name is sent as "".
    * The product id is passed through as getPid returns it.
    */
   public final Map<String, String> deviceProperties(DeviceInfo info) {
      return info != null?MapsKt.mapOf(TuplesKt.to("Product Id", info.getPid()), TuplesKt.to("Product Name", info.getDeviceName() == null?"":info.getDeviceName())):MapsKt.emptyMap();
   }

   // Resolves a string resource in English regardless of the app locale.
   @NotNull
   public final String getEnglishString(int resId) {
      APP.Companion companion = APP.Companion;
      // Builds a copy of the current configuration so that changing its locale leaves the app's
      // own resources untouched. The English resources come from a separate context made with
      // createConfigurationContext. Ids with no English variant resolve from the default
      // resources, following the usual Android lookup.
      Configuration englishConfig = new Configuration(companion.getContext().getResources().getConfiguration());
      englishConfig.setLocale(Locale.ENGLISH);
      String englishString = companion.getContext().createConfigurationContext(englishConfig).getResources().getString(resId);
      Intrinsics.checkNotNullExpressionValue(englishString, "getString(...)");
      return englishString;
   }

   /**
    * Compares fully qualified class names, so only the exact listed classes match; a subclass
    * returns null. sn is used only for the three screens whose name depends on it.
    */
   public final String getScreenName(Class<?> clazz, String sn) {
      String clazzName = clazz.getName();
      if(Intrinsics.areEqual(clazzName, CommonFeatureFragment.class.getName())) {
         return "Common Feature Main";
      } else if(Intrinsics.areEqual(clazzName, AmbientSoundsActivity.class.getName())) {
         return "Ambient Sound Main";
      } else if(Intrinsics.areEqual(clazzName, BurnInToolActivity.class.getName())) {
         return "Burn-In Main";
      } else if(Intrinsics.areEqual(clazzName, ProductControlActivity.class.getName())) {
         return "Control Guide Main";
      } else if(Intrinsics.areEqual(clazzName, JlabStoreActivity.class.getName())) {
         return "JLab Store Main";
      } else if(Intrinsics.areEqual(clazzName, SettingsFragment.class.getName())) {
         return "Settings Main";
      } else if(Intrinsics.areEqual(clazzName, ContactHomeActivity.class.getName())) {
         return "Contact JLab Support Main";
      } else if(Intrinsics.areEqual(clazzName, LegalActivity.class.getName())) {
         return "Legal Main";
      } else if(Intrinsics.areEqual(clazzName, NewDeviceTypeFragment.class.getName())) {
         return "Connect New Main";
      } else if(Intrinsics.areEqual(clazzName, PairDeviceGuideActivity.class.getName())) {
         StringBuilder sb = new StringBuilder();
         sb.append("Connect Guide page ");
         String str;
         // For example, sn "ABC" gives "Connect Guide page for ABC". A null or empty sn gives
         // "Connect Guide page " with a trailing space.
         if(sn != null && sn.length() != 0) {
            str = "for " + sn;
         } else {
            str = "";
         }

         sb.append(str);
         return sb.toString();
      } else if(Intrinsics.areEqual(clazzName, ControlFragment.class.getName())) {
         // This is the only listed screen that can still return null. With sn "ABC" the name is
         // "ABC detail", but with a null or empty sn the screen is not tracked.
         return sn != null && sn.length() != 0?sn + " detail":null;
      } else if(Intrinsics.areEqual(clazzName, IntervalTimerSettingsActivity.class.getName())) {
         return "Interval Timer Settings Main";
      } else {
         if(Intrinsics.areEqual(clazzName, TimerCountdownActivity.class.getName())) {
            StringBuilder sb = new StringBuilder();
            sb.append("Interval Timer Countdown ");
            String str;
            // Same rule as the guide page. An empty sn leaves a trailing space after Countdown.
            if(sn != null && sn.length() != 0) {
               str = "for " + sn;
            } else {
               str = "";
            }

            sb.append(str);
            return sb.toString();
         }

         // Any class that is not listed returns null here, and trackScreen then sends nothing for
         // it.
         return null;
      }
   }

   /**
    * Links distinctID to the given email. The email is sent as both the name and the email
    * property. The third map holds date_of_first_log_in, which is today's date formatted on the
    * phone as year-month-day with Locale.US, so the digits are always Western.
    */
   public final void identifyUser(@NotNull String distinctID, @NotNull String email) {
      Intrinsics.checkNotNullParameter(distinctID, "distinctID");
      Intrinsics.checkNotNullParameter(email, "email");
      AnalyticsClient.Companion.identify(distinctID, MapsKt.mapOf(new Pair[]{TuplesKt.to("name", email), TuplesKt.to("email", email)}), MapsKt.mapOf(TuplesKt.to("date_of_first_log_in", new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new java.util.Date()))));
   }

   public final void trackScreen(@NotNull Context context, @NotNull Class<?> clazz, @Nullable String tag, @Nullable DeviceInfo info) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(clazz, "clazz");
      // tag is passed through as the screen-name suffix. It only affects the guide, control and
      // countdown screens.
      String curScreenName = this.getScreenName(clazz, tag);
      if(curScreenName == null) {
         return;
      } else {
         AnalyticsClient.Companion analytics = AnalyticsClient.Companion;
         Context applicationContext = context.getApplicationContext();
         Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
         Map properties = MapsKt.plus(this.commonProperties(applicationContext), this.deviceProperties(info));
         // Unlike the capture methods, it does not call flushEvents, so screen events are never
         // force-flushed, even in debug builds.
         analytics.screen(curScreenName, properties);
      }
   }
}
