package cn.zennelia.base.utils;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.realsil.sdk.bbpro.yg.v;
import com.realsil.sdk.bbpro.yg.w;
import com.realsil.sdk.bbpro.yg.z;

import java.io.File;

@Keep
public class RequestBodyUtils {
   public static z convert(Object obj) {
      // Uses a new default Gson, so adapters and settings registered elsewhere, such as
      // GsonTypeAdapterFactory, do not apply here.
      return z.create(v.g("application/json; charset=utf-8"),new Gson().toJson(obj));
   }
   public static w.c convertFile(File file, String keyName) {
      z requestBody = z.create(v.g("application/octet-stream"), file);
      // Passes only the file's name, not its path, alongside keyName.
      w.c body = w.c.b(keyName, file.getName(), requestBody);
      return body;
   }
}
