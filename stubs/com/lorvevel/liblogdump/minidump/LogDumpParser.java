// Stand-in for the Lorvevel SDK's minidump log parser (liblogdump.minidump): writes the raw dump, see RawLogParser.
package com.lorvevel.liblogdump.minidump;

public class LogDumpParser extends com.lorvevel.liblogdump.RawLogParser {
}
