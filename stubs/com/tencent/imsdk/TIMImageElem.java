// Stands in for the Tencent IM SDK (not rebuilt: its cloud and native library cannot run here): an image part.
package com.tencent.imsdk;

public class TIMImageElem extends TIMElem {
    public TIMImageElem() {
        type = TIMElemType.Image;
    }
}
