package com.dorrotix.app.ui.screens.sylavo

/** FAQ 条目：[keys] 为关键词，[a] 为回答。 */
internal data class Faq(val keys: List<String>, val a: String)
