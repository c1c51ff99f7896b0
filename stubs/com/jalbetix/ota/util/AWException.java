// Stands in for the Awha (com.jalbetix) SDK's OTA error.
package com.jalbetix.ota.util;

public class AWException extends Exception {
    public AWException(String message) {
        super(message);
    }
}
