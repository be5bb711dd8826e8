/*
 * Declares diet record access by member id and date string: an upsert, a one-time read, or a Flow.
 */
package com.dorrotix.app.data.local.dao;

import J1.Flow;

import com.dorrotix.app.data.local.entity.DietEntity;

import n1.Continuation;

public interface DietDao {
    Object upsert(DietEntity dietEntity, Continuation continuation);

    Object getToday(long memberId, String date, Continuation continuation);

    Flow getTodayFlow(long memberId, String date);
}
