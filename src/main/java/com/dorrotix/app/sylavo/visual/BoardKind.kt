package com.dorrotix.app.sylavo.visual

/** 三个板块：记录 / 理解 / 服务。 */
enum class BoardKind { RECORD, UNDERSTAND, SERVE }
