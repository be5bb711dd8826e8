package com.dorrotix.app.viewmodel

import com.dorrotix.app.data.ai.AgentApi

/** 回写助手回复。 */
private fun AgentReplyUpdate(agent: AgentApi.AgentReply): ChatEntry.() -> ChatEntry = {
    copy(content = agent.reply, streaming = false)
}
