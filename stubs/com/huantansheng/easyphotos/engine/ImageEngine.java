// Stands in for EasyPhotos' ImageEngine (the picker's image loader); the stand-in picker shows no pictures, so it calls none.
package com.huantansheng.easyphotos.engine;

public interface ImageEngine {
}
