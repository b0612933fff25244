// Stands in for the Tencent IM SDK (not rebuilt: its cloud and native library cannot run here): conversation kinds.
package com.tencent.imsdk;

public enum TIMConversationType {
    Invalid, C2C, Group, System
}
