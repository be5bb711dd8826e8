/*
 * The interceptor every HTTP client of the app adds first. It marks each request with the service
 * region in use, so that a server behind one address can tell the regions apart, and passes the
 * request on unchanged otherwise.
 */
package com.dorrotix.app.data.net

import okhttp3.Interceptor

/** 所有客户端共用的出站拦截器。 */
object AppGate {
    fun interceptor(): Interceptor = Interceptor { chain ->
        chain.proceed(chain.request().newBuilder().header("X-Api-Region", ApiEndpoints.region.iso).build())
    }
}
