package com.evsaza.jlab.platform.lorvevel;

import com.lorvevel.sdk.api.message.LorvevelEQSettings;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

/**
 * Subclassing TypeToken keeps the generic type LinkedList<LorvevelEQSettings> available to Gson at
 * runtime.
 */
public final class EqSettingsListType extends TypeToken<LinkedList<LorvevelEQSettings>> {
}
