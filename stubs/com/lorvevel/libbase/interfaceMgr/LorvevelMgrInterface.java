// Stand-in for the Lorvevel SDK's common manager type (libbase.interfaceMgr): what every command
// manager offers its owner.
package com.lorvevel.libbase.interfaceMgr;

public interface LorvevelMgrInterface {
    void destroy();
}
