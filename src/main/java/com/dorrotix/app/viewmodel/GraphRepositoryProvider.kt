package com.dorrotix.app.viewmodel

import android.app.Application

import com.dorrotix.app.LifeLineApp
import com.dorrotix.app.sylavo.visual.MemberGraphRepository

/**
 * Builds a new graph repository on every call from the member graph DAO of the application's
 * database; the application must be a LifeLineApp.
 */
internal class GraphRepositoryProvider(private val application: Application) : () -> MemberGraphRepository {
    override fun invoke(): MemberGraphRepository {
        val db = (application as LifeLineApp).database
        return MemberGraphRepository(db.memberGraphDao())
    }
}
