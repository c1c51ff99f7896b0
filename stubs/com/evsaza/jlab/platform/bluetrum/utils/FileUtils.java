// Stand-in for the Bluetrum SDK's file helper.
package com.evsaza.jlab.platform.bluetrum.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class FileUtils {
    public static byte[] readFile(String path) throws IOException {
        return Files.readAllBytes(new File(path).toPath());
    }
}
