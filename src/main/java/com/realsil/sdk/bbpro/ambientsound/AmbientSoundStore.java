/*
 * Keeps two in-memory collections and mirrors each one to SPUtils as Gson JSON. The first is a
 * list of custom sounds of type 999, stored under the "custom_keys_sp" instance at
 * "custom_keys_key". The second maps each key to an insertion-ordered set of selected sounds of
 * type 111, stored in an SPUtils instance named by the key under that same key. The load methods
 * replace memory from storage, while the add, remove and update methods change memory and then
 * write back. The constructor starts both collections empty, so callers must run loadCustomSounds
 * and loadSelectedSounds before reads reflect anything that was stored.
 */
package com.realsil.sdk.bbpro.ambientsound;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.evsaza.jlab.ui.commonfeature.ambientsound.SoundData;
import com.blankj.utilcode.util.SPUtils;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Caches custom sounds and per-key selections, persisted as JSON in SPUtils. A custom
 * sound's name is its selection key.
 */
public final class AmbientSoundStore {
   /**
    * Only addCustomSound and loadCustomSounds add to this list, and both admit type 999 only;
    * addCustomSound also skips names already present.
    */
   @NotNull
   public final List<SoundData> customSounds;
   /**
    * Each set keeps insertion order, and loadSelectedSounds reuses an existing set object rather
    * than replacing it.
    */
   @NotNull
   public final Map<String, Set<SoundData>> selectedSounds;
   /**
    * One Gson instance is shared by every store for all serialization.
    */
   @NotNull
   public static final Gson gson = new Gson();
   @NotNull
   public static final Companion companion = new Companion((DefaultConstructorMarker) null);

   @NotNull
   public final List<SoundData> getSounds() {
      // Returns a copy, so callers cannot change the stored list through it.
      return CollectionsKt.toList(this.customSounds);
   }

   @NotNull
   public final List<SoundData> getSelectedSounds(@NotNull String key) {
      Intrinsics.checkNotNullParameter(key, "key");
      Set<SoundData> set = selectedSounds.get(key);
      List<SoundData> soundList;
      if (set != null && (soundList = CollectionsKt.toMutableList(set)) != null) {
         return soundList;
      }
      soundList = new ArrayList<>();
      return soundList;
   }

   /**
    * If the stored string is empty or parses to null, memory is left untouched. Otherwise only
    * type 111 entries are kept; for example, stored [A(111), B(999)] leaves the set as {A}.
    */
   public final void loadSelectedSounds(@NotNull final String key) {
      Intrinsics.checkNotNullParameter(key, "key");
      final SPUtils sp = SPUtils.getInstance(key);
      String soundsJson = sp.getString(key, "");
      Intrinsics.checkNotNull(soundsJson);
      if (soundsJson.length() > 0) {
         final Type type = (new SelectedSoundListToken()).getType();
         final List<SoundData> soundList = gson.fromJson(soundsJson, type);
         if (soundList != null) {
            final Collection<SoundData> selectedCustomSounds = new ArrayList<>();
            for (SoundData sound : soundList) {
               if (sound.getType() == 111) {
                  selectedCustomSounds.add(sound);
               }
            }
            Set<SoundData> set = selectedSounds.get(key);
            if (set == null) {
               set = new LinkedHashSet<>();
               selectedSounds.put(key, set);
            }
            // Clearing and refilling keeps the same Set object, so anyone holding a reference to
            // it sees the new contents.
            set.clear();
            set.addAll(selectedCustomSounds);
         }
      }
   }

   /**
    * Changes memory only and does not persist, so the stored JSON still holds the old selection;
    * an unknown key does nothing.
    */
   public final void clearSelectedSounds(@NotNull String key) {
      Intrinsics.checkNotNullParameter(key, "key");
      Set<SoundData> selected = selectedSounds.get(key);
      if (selected != null) {
         selected.clear();
      }
   }

   /**
    * Keeps only type 111 sounds and writes to storage only when the set actually grew. For
    * example, set {A} plus [A, C(111), D(999)] becomes {A, C} and is saved; [A] alone saves
    * nothing.
    */
   public final void addSelectedSounds(@NotNull Collection<SoundData> sounds, @NotNull String key) {
      Intrinsics.checkNotNullParameter(sounds, "sounds");
      Intrinsics.checkNotNullParameter(key, "key");
      final Iterable<SoundData> candidates = sounds;
      final Collection<SoundData> destination = new ArrayList<>();
      for (SoundData soundData : candidates) {
         if (soundData.getType() == 111) {
            destination.add(soundData);
         }
      }
      final Collection<SoundData> soundsList = destination;
      if (!soundsList.isEmpty()) {
         final Map<String, Set<SoundData>> selectedByKey = selectedSounds;
         Set<SoundData> set = selectedByKey.get(key);
         if (set == null) {
            final Set<SoundData> created = new LinkedHashSet<>();
            selectedByKey.put(key, created);
            set = created;
         }
         if (set.addAll(soundsList)) {
            this.saveSelectedSounds(key);
         }
      }
   }

   /**
    * Acts only if the list really contained the sound. It then drops the selection keyed by its
    * name, rewrites the custom list, and blanks the stored selection so a later loadSelectedSounds
    * for that name skips parsing.
    */
   public final void removeCustomSound(@NotNull SoundData soundData) {
      Intrinsics.checkNotNullParameter(soundData, "soundData");
      if (customSounds.remove(soundData)) {
         selectedSounds.remove(soundData.getName());
         saveCustomSounds();
         SPUtils.getInstance(soundData.getName()).put(soundData.getName(), "");
      }
   }

   /**
    * Sounds of any other type, and names already present, are ignored without saving. putIfAbsent
    * keeps an existing selection set under that name.
    */
   public final void addCustomSound(@NotNull SoundData soundData) {
      Intrinsics.checkNotNullParameter(soundData, "soundData");
      if (soundData.getType() == 999) {
         final List<SoundData> sounds = customSounds;
         // Skip sounds whose name is already stored
         for (SoundData item : sounds) {
            if (Intrinsics.areEqual(item.getName(), soundData.getName())) {
               return;
            }
         }
         customSounds.add(soundData);
         selectedSounds.putIfAbsent(soundData.getName(), new LinkedHashSet<>());
         saveCustomSounds();
      }
   }

   /**
    * Replaces the list with the stored type 999 sounds and gives each name an empty selection set
    * if it has none; the selection contents themselves come only from loadSelectedSounds.
    */
   public final void loadCustomSounds() {
      final SPUtils spf = SPUtils.getInstance("custom_keys_sp");
      final String soundsJson = spf.getString("custom_keys_key", "");
      Intrinsics.checkNotNull(soundsJson);

      if (soundsJson.length() > 0) {
         final Type type = (new CustomSoundListToken()).getType();
         final List<SoundData> customSounds = gson.fromJson(soundsJson, type);
         if (customSounds != null) {
            List<SoundData> soundList = this.customSounds;
            soundList.clear();
            final Iterable<SoundData> loaded = customSounds;
            final Collection<SoundData> filtered = new ArrayList<>();

            for (SoundData sound : loaded) {
               if (sound.getType() == 999) {
                  filtered.add(sound);
               }
            }

            soundList.addAll(filtered);

            for (SoundData customSound : this.customSounds) {
               selectedSounds.putIfAbsent(customSound.getName(), new LinkedHashSet<>());
            }
         }
      }
   }

   /**
    * Overwrites the stored JSON with the whole current list.
    */
   public final void saveCustomSounds() {
      final String soundsJson = gson.toJson(customSounds);
      final SPUtils spf = SPUtils.getInstance("custom_keys_sp");
      spf.put("custom_keys_key", soundsJson);
   }

   /**
    * A key with no set is saved as an empty JSON array; the SPUtils instance name and the entry
    * key are both the key, matching what loadSelectedSounds reads.
    */
   public final void saveSelectedSounds(String key) {
      final Set<SoundData> selected = selectedSounds.get(key);
      List<SoundData> soundList;
      if (selected == null || (soundList = CollectionsKt.toList(selected)) == null) {
         soundList = CollectionsKt.emptyList();
      }
      String selectedJson = gson.toJson(soundList);
      Object[] logArgs = new Object[]{"saveSelectedSounds:key:" + key + ",data:" + selectedJson};
      LogUtils.v(logArgs);
      SPUtils spf = SPUtils.getInstance(key);
      spf.put(key, selectedJson);
   }

   /**
    * Returns without saving if primarySound is null or its name has no selection. It copies volume
    * by name into the stored objects in place, then saves. For example, {rain 3, wind 5} with
    * [rain 8] gives {rain 8, wind 5}.
    */
   public final void updateSoundVolumes(@Nullable SoundData primarySound, @NotNull Collection<SoundData> updatedSounds) {
      Intrinsics.checkNotNullParameter(updatedSounds, "updatedSounds");
      if (primarySound == null) {
         return;
      }

      Set<SoundData> selected = selectedSounds.get(primarySound.getName());

      if (selected == null) return;

      // Sizes the map from the update count, with a minimum of 16; for 3 updates mapCapacity gives
      // 5, which is raised to 16. If two updates share a name, the later one wins.
      Map updateMap = new LinkedHashMap(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(updatedSounds, 10)), 16));
      for (SoundData updatedSound : (Iterable<SoundData>) updatedSounds) {
         updateMap.put(updatedSound.getName(), updatedSound);
      }

      Set<SoundData> iterator = selected;

      for (SoundData sound : iterator) {
         SoundData update = (SoundData) updateMap.get(sound.getName());
         if (update != null) {
            sound.setVolume(update.getVolume());
         }
      }
      this.saveSelectedSounds(primarySound.getName());
   }

   public AmbientSoundStore() {
      this.customSounds = new ArrayList();
      this.selectedSounds = new LinkedHashMap();
   }

   public static final class Companion {
      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      public Companion() {
      }
   }
}
