package com.normemex.voice.common.data.model;

import java.io.Serializable;

/**
 * Base of the list models.
 */
public abstract class BaseEntity implements Serializable {
}
