package com.dorrotix.app.sylavo.familyui

import com.dorrotix.app.data.local.entity.MemberEntity
import com.dorrotix.app.sylavo.timeline.MemberRelationEntity

/** 布局结果：可视化骨干 + 未进入可视化的家庭成员 */
data class FamilyGraph(
    val nodes: List<FamilyNode>,
    val edges: List<FamilyEdge>,
    val unplaced: List<MemberEntity>,
    val byId: Map<Long, MemberEntity>,
)

/*
 * Turns stored members and relations into a family graph. Valid relations fill adjacency maps and
 * an edge list, and missing sibling links between children who share a parent are inferred.
 * Generations then spread outward from a root member over parent, spouse and sibling links.
 * Members that get a generation become nodes grouped into rows, and the rest are reported as
 * unplaced. relationLabel maps the same type strings to display labels.
 */
/** 由成员与关系构建亲属网络：按代际分行的节点、归一化的边、未能定位的成员 */
fun buildFamilyGraph(
    members: List<MemberEntity>,
    relations: List<MemberRelationEntity>,
): FamilyGraph {
    // Every later endpoint check goes through this map; if ids repeat, the last member wins.
    val memberById = members.associateBy { it.id }
    // 有效关系：两端都存在、不是自指、未撤回
    val rel = relations.filter {
        // A nonzero retractedAt marks a withdrawn relation. Dropping self-links and links to
        // absent members guarantees every edge endpoint exists in memberById.
        it.retractedAt == 0L && it.fromMemberId != it.toMemberId
    }.filter { memberById.containsKey(it.fromMemberId) && memberById.containsKey(it.toMemberId) }

    // 有向边：PARENT(f→t)=f 是 t 的父母；SPOUSE(f→t)=双向配偶；SIBLING=双向兄弟姐妹
    val edges = mutableListOf<FamilyEdge>()

    // Creates the set on first use; because these are sets, a repeated relation does not grow the
    // adjacency.
    fun link(m: MutableMap<Long, MutableSet<Long>>, a: Long, b: Long) {
        m.getOrPut(a) { mutableSetOf() }.add(b)
    }
    val siblingPartners = mutableMapOf<Long, MutableSet<Long>>()
    // Keyed by child, holding that child's parents; childrenOf is the reverse, while the spouse
    // and sibling maps are filled in both directions.
    val parentsOf = mutableMapOf<Long, MutableSet<Long>>()
    val childrenOf = mutableMapOf<Long, MutableSet<Long>>()
    val spousesOf = mutableMapOf<Long, MutableSet<Long>>()

    for (r in rel) {
        val from = r.fromMemberId
        val to = r.toMemberId
        // Types match case-insensitively; an unknown type adds neither an edge nor a link.
        when (r.type.uppercase()) {
            RelType.PARENT -> {
                link(parentsOf, to, from); link(childrenOf, from, to)
                edges += FamilyEdge(from, to, RelType.PARENT) // 父→子
            }
            RelType.SPOUSE -> {
                link(spousesOf, from, to); link(spousesOf, to, from)
                edges += FamilyEdge(from, to, RelType.SPOUSE)
            }
            RelType.SIBLING -> {
                link(siblingPartners, from, to); link(siblingPartners, to, from)
                edges += FamilyEdge(from, to, RelType.SIBLING)
            }
            RelType.CHILD -> {
                // B 是 A 的子女 → A 是 B 的父母
                link(parentsOf, from, to); link(childrenOf, to, from)
                // A CHILD relation records from as a child of to and is stored as a PARENT edge
                // from to to from, so consumers only ever see PARENT, SPOUSE and SIBLING edges.
                edges += FamilyEdge(to, from, RelType.PARENT)
            }
        }
    }

    // 兜底：有共同父母的孩子之间若缺 SIBLING 关系，自动补为兄弟姐妹
    for ((childId, parents) in parentsOf) {
        for (parentId in parents) {
            // Each pair is reached from both children, but the reciprocal link added on the first
            // visit makes siblingOf true on the second, so a pair gets only one inferred edge.
            for (otherId in childrenOf[parentId].orEmpty() - childId) {
                if (!siblingOf(siblingPartners, childId, otherId)) {
                    val already = edges.any { it.type == "SIBLING" && ((it.from == childId && it.to == otherId) || (it.from == otherId && it.to == childId)) }
                    if (!already) {
                        link(siblingPartners, childId, otherId); link(siblingPartners, otherId, childId)
                        edges += FamilyEdge(childId, otherId, RelType.SIBLING, inferred = true)
                    }
                }
            }
        }
    }

    // 沿亲属边把世代传播到整棵树（不依赖反向索引，有界迭代收敛），保证最明显的关联都体现出来
    val rootId = members.firstOrNull { it.isSelf }?.id ?: members.minByOrNull { it.id }?.id
    val generation = mutableMapOf<Long, Int>()
    if (rootId != null) {
        generation[rootId] = 0
        var changed = true
        var pass = 0
        // Each pass fills only unset generations and never overwrites one, so conflicting links
        // keep whichever value arrived first. After 20 passes, members on very long chains may
        // still be unset.
        while (changed && pass < 20) {
            changed = false
            pass++

            // PARENT + CHILD 边：父代 = 子代 - 1
            for ((parent, kids) in parentsOf) {
                for (kid in kids) {
                    val parentGen = generation[parent]
                    val kidGen = generation[kid]
                    if (parentGen != null && kidGen == null) {
                        // A child gets its parent's value minus one, and a parent its child's plus
                        // one. With the root at 0, the root's parent becomes 1, that parent's
                        // spouse 1, and the root's child -1.
                        generation[kid] = parentGen - 1
                        changed = true
                    }
                    if (kidGen != null && parentGen == null) {
                        generation[parent] = kidGen + 1
                        changed = true
                    }
                }
            }

            // SPOUSE 边：同代
            for ((from, partners) in spousesOf) {
                for (to in partners) {
                    if (generation[from] != null && generation[to] == null) {
                        generation[to] = generation[from]!!
                        changed = true
                    }
                    if (generation[to] != null && generation[from] == null) {
                        generation[from] = generation[to]!!
                        changed = true
                    }
                }
            }

            // SIBLING 边：同代
            for ((from, partners) in siblingPartners) {
                for (to in partners) {
                    if (generation[from] != null && generation[to] == null) {
                        generation[to] = generation[from]!!
                        changed = true
                    }
                    if (generation[to] != null && generation[from] == null) {
                        generation[from] = generation[to]!!
                        changed = true
                    }
                }
            }
        }
    }
    // 全库无关系：所有人同代一排（每个人至少自己一个盒子）
    if (edges.isEmpty()) members.forEach { generation[it.id] = 0 }

    val placedAll = members.filter { generation[it.id] != null }
    // These are members unreachable from the root through any link.
    val unplaced = if (edges.isEmpty()) emptyList() else members.filter { generation[it.id] == null }
    // Rows are ordered by ascending generation, so the child row (-1) precedes the root row (0)
    // and the parent row (1).
    val rowsMap = placedAll.groupBy { generation[it.id]!! }.toSortedMap()
    val nodes = rowsMap.flatMap { (gen, list) ->
        list.sortedWith(compareBy({ if (it.isSelf) 0 else 1 }, { it.sortOrder }, { it.id }))
            .mapIndexed { idx, m -> FamilyNode(m, gen, idx) }
    }

    // distinct drops edges repeated by duplicate relations.
    return FamilyGraph(nodes, edges.distinct(), unplaced, memberById)
}

/** a 与 b 是否已记录为兄弟姐妹 */
private fun siblingOf(map: Map<Long, Set<Long>>, a: Long, b: Long): Boolean =
    map[a]?.contains(b) == true

/**
 * Unrecognized or empty types fall back to the generic family label.
 */
fun relationLabel(type: String): String = when (type.uppercase()) { RelType.PARENT -> "父母"; RelType.SPOUSE -> "配偶"; RelType.SIBLING -> "兄弟姐妹"; RelType.CHILD -> "子女"; else -> "家人" }
