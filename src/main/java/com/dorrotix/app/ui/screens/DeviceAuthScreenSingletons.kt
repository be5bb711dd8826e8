/*
 * Groups seven top-level values into one internal object; the first access to the object
 * initializes all seven properties at once, each holding the same reference as its counterpart.
 */
package com.dorrotix.app.ui.screens

/**
 * Hoisted lambda singletons for [DeviceAuthScreen]. Each property is bound to
 * the corresponding top-level `internal val DeviceAuthScreenLambdaN`, so call
 * sites that need a stable lambda reference can use one of these singletons.
 */
internal object DeviceAuthScreenSingletons {
    val lambda1 = DeviceAuthBackIcon
    val lambda2 = DeviceAuthScreenLambda2
    val lambda3 = DeviceAuthScreenLambda3
    val lambda4 = DeviceAuthScreenLambda4
    val lambda5 = DeviceAuthScreenLambda5
    val lambda6 = DeviceAuthScreenLambda6
    val lambda7 = DeviceAuthScreenLambda7
}
