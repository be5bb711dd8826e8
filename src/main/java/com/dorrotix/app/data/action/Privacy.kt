/*
 * Where a request may be handled: on the device only, or with the cloud allowed.
 */
package com.dorrotix.app.data.action

/**
 * 隐私去向。
 */
enum class Privacy {
    LOCAL,
    CLOUD_OK;
}
