package com.normemex.voice.common.network.response;

import com.normemex.voice.common.data.model.BaseResponse;

/**
 * The server's envelope read without a model type.
 */
public class ApiResponse extends BaseResponse<Object> {
}
