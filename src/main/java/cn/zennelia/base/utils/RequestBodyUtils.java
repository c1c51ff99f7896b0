/*
 * Builds OkHttp request bodies: convert serializes an object into a UTF-8 JSON body, and
 * convertFile wraps a file's bytes as a multipart form part named keyName, with the file's own
 * name as its filename.
 */
package cn.zennelia.base.utils;

import androidx.annotation.Keep;

import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;

@Keep
public class RequestBodyUtils {
   public static RequestBody convert(Object data) {
      // A fresh default Gson is built on each call, so no custom factory, GsonTypeAdapterFactory
      // included, takes part in this serialization.
      return RequestBody.create(MediaType.parse("application/json; charset=utf-8"),new Gson().toJson(data));
   }
   public static MultipartBody.Part convertFile(File file, String keyName) {
      RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
      return MultipartBody.Part.createFormData(keyName, file.getName(), requestBody);
   }
}
