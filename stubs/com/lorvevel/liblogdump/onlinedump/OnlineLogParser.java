// Stand-in for the Lorvevel SDK's onlinedump log parser (liblogdump.onlinedump): writes the raw dump, see RawLogParser.
package com.lorvevel.liblogdump.onlinedump;

public class OnlineLogParser extends com.lorvevel.liblogdump.RawLogParser {
}
