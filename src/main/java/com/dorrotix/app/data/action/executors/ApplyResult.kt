package com.dorrotix.app.data.action.executors

import com.dorrotix.app.data.action.CardSpec

/** 写入成功后的产物：结果卡 + 可逆 token。 */
data class ApplyResult(val card: CardSpec, val token: UndoToken)
