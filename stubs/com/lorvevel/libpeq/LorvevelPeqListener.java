// Stand-in for the Lorvevel SDK's PEQ manager callbacks (libpeq).
package com.lorvevel.libpeq;

import com.lorvevel.libpeq.model.PeqUiDataStru;
import com.lorvevel.libpeq.model.PeqUiExtDataStru;

public interface LorvevelPeqListener {
    void OnActionCompleted(LorvevelPeqMgr.Action action);

    void OnActionError(LorvevelPeqMgr.Action action);

    void OnResponseTimeout(String reason);

    void OnLoadPeqUiData(PeqUiDataStru data);

    void OnLoadPeqUiExtData(PeqUiExtDataStru data);

    void OnLoadBackupPeqSubContent();
}
