/*
 * Declares storage calls for chat drafts: a one-time read of all drafts, insert, clear, replacing
 * the whole list, and a Flow of all drafts.
 */
package com.dorrotix.app.data.local.dao;

import J1.Flow;

import com.dorrotix.app.data.local.entity.ChatDraftEntity;

import java.util.List;

import n1.Continuation;

public interface ChatDraftDao {
    Object getAllOnce(Continuation continuation);

    Object insert(ChatDraftEntity chatDraftEntity, Continuation continuation);

    Object clearAll(Continuation continuation);

    Object replaceAll(List<ChatDraftEntity> list, Continuation continuation);

    Flow getAll();
}
