/*
 * Holds the IDs of three XML resources: backup rules, data extraction rules and file paths.
 */
package com.evsaza.jlab;

public final class R$xml {
    public static final int backup_rules = 2132082688;

    public static final int data_extraction_rules = 2132082690;

    public static final int file_paths = 2132082691;

    private R$xml() {
    }
}
