// Stand-in for the Lorvevel SDK's ancdump log parser (liblogdump.ancdump): writes the raw dump, see RawLogParser.
package com.lorvevel.liblogdump.ancdump;

public class AncDumpParser extends com.lorvevel.liblogdump.RawLogParser {
}
