// Stand-in for the Lorvevel SDK's RACE packet send state (libbase.RaceCommand.packet).
package com.lorvevel.libbase.RaceCommand.packet;

public enum PacketStatusEnum {
    NotSend, Sent, Success, Error
}
