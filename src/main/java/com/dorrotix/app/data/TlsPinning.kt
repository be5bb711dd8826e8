/*
 * Builds one OkHttp CertificatePinner, created when the object is first used, that ties two API
 * hosts to separate hash lists. Each add call covers only its exact host name, so the AI host is
 * not covered by the primary host's entry. A hash listed for one host is not accepted for the
 * other, and hosts that are never added are not pinned at all.
 */
package com.dorrotix.app.data

import okhttp3.CertificatePinner

/**
 * Certificate pins for the app's API hosts. OkHttp accepts a connection to a
 * pinned host when any certificate in its chain matches one of the listed
 * SPKI hashes.
 */
object TlsPinning {

  /**
   * Each pin is an algorithm prefix followed by a base64 hash of a certificate's public key info,
   * and the builder throws on a malformed value.
   */
  private const val PIN_AI_CA = "sha256/brzvtCELCIZUo4sD/qPX0ccRtPsd3DY6RfmxpOU9oB4="
  private const val PIN_AI_CA2 = "sha256/sCkq5UWXjg+7mKu9lMhhYF5bGLsy7VI/UNW3tccdR7w="
  private const val PIN_AI_LEAF = "sha256/53VlSgck9+0+Rx9uGlBjWrc/Rg8jAffG3A2RvNrIg28="
  private const val PIN_AI_ROOT_BACKUP = "sha256/diGVwiVYbubAI3RW4hB9xU8e/CH2GnkuvVFZE8zmgzI="
  private const val PIN_Z_CA = "sha256/gxeKFFaZ2HFJIsTdTjEl6nVo3ckTCX+qzRMqb9Xoa1w="
  // Old leaf pin; not part of the pinner.
  private const val PIN_Z_LEAF_OLD = "sha256/YQiEVoUNPTKiPVT7YFKDHahX32iC2yn30o3qkvSUmLI="
  private const val PIN_Z_ROOT_BACKUP = "sha256/i7WTqTvh0OioIruIfFR4kMPnBqrS2rdiVPl/s2uC/CY="
  private const val PIN_Z_ISRG_X2 = "sha256/diGVwiVYbubAI3RW4hB9xU8e/CH2GnkuvVFZE8zmgzI="
  private const val PIN_Z_LE_ROOT_YE = "sha256/sCkq5UWXjg+7mKu9lMhhYF5bGLsy7VI/UNW3tccdR7w="
  private const val PIN_Z_LE_YE1 = "sha256/brzvtCELCIZUo4sD/qPX0ccRtPsd3DY6RfmxpOU9oB4="

  /**
   * Listing several CA and backup hashes per host lets a chain still match after one certificate
   * is replaced, as long as another listed one remains in the chain.
   */
  val certificates: CertificatePinner = CertificatePinner.Builder()
    // Primary API host.
    .add(
      "backend.example",
      PIN_Z_CA,
      PIN_Z_ROOT_BACKUP,
      PIN_Z_LE_YE1,
      PIN_Z_LE_ROOT_YE,
      PIN_Z_ISRG_X2,
    )
    // AI service host.
    .add(
      "assist.backend.example",
      PIN_AI_LEAF,
      PIN_AI_CA,
      PIN_AI_CA2,
      PIN_AI_ROOT_BACKUP,
    )
    .build()

}
