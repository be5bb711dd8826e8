/*
 * Declares member storage calls: one-time and Flow reads of all members, upsert, lookup and
 * deletion by id, and a self count.
 */
package com.dorrotix.app.data.local.dao;

import J1.Flow;

import com.dorrotix.app.data.local.entity.MemberEntity;

import n1.Continuation;

public interface MemberDao {
    Object getAllOnce(Continuation continuation);

    Flow getAll();

    Object upsert(MemberEntity memberEntity, Continuation continuation);

    Object delete(long id, Continuation continuation);

    Object selfCount(Continuation continuation);

    Object getById(long id, Continuation continuation);
}
