// Stand-in for the Lorvevel SDK's RACE field definition (libbase.RaceCommand.xml): a field's name,
// type (uint8, uint16, uint32, uint8_array), fixed value if any, and array length ("*" = the rest).
package com.lorvevel.libbase.RaceCommand.xml;

public class SliceProperty {
    public String name;
    public String type;
    public String value;
    public String array_length;
}
