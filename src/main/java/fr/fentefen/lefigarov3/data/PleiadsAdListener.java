package fr.fentefen.lefigarov3.data;

import com.google.android.gms.ads.nativead.NativeCustomFormatAd;

/**
 * Receives a native ad that carries a Pleiads id, to show it as a Pleiads page instead of the
 * standard custom layout (GAMAdsManager).
 */
public interface PleiadsAdListener {

    void gotPleiads(String pleiadsId, NativeCustomFormatAd nativeCustomFormatAd);
}
