// Stands in for the Tencent IM SDK (not rebuilt: its cloud and native library cannot run here): a voice part.
package com.tencent.imsdk;

public class TIMSoundElem extends TIMElem {
    public TIMSoundElem() {
        type = TIMElemType.Sound;
    }
}
