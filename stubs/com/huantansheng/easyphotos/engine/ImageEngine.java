// Stands in for EasyPhotos' ImageEngine (the photo album library, not served by a registry): the
// album below shows no pictures, so the engine is only handed over.
package com.huantansheng.easyphotos.engine;

public interface ImageEngine {
}
