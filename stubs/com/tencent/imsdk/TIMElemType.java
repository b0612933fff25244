// Stands in for the Tencent IM SDK (not rebuilt: its cloud and native library cannot run here): message element kinds.
package com.tencent.imsdk;

public enum TIMElemType {
    Invalid, Text, Image, Sound, Custom
}
