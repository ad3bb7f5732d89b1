// Stand-in for the Prebid Mobile SDK (org.prebid.mobile), which no registry serves: only what the app calls.
package org.prebid.mobile;

import java.util.Map;

public interface OnCompleteListener2 {
    void onComplete(ResultCode resultCode, Map<String, String> keywords);
}
