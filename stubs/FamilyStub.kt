/*
 * STAND-IN, not part of the app: families, invites, points and purchase votes for StubServer, at
 * /api/family (what FamilyApi and FamilyVoteApi call). A creator is "owner", a joiner "member".
 * Activating an invite gives the joiner and the family's owner 10 points each, once per joiner.
 * A vote is open until closed; closing compares approvals with rejections: more approvals start a
 * 24-hour cooling period (status "cooling", then "passed"), otherwise "rejected", which the
 * creator or owner may replay (reopen with choices cleared) up to twice. Refusals are 200 with
 * {"ok":false,"message"}, since the clients show the message only from a 2xx reply.
 */
package stubs

import java.time.Instant
import org.json.JSONArray
import org.json.JSONObject

class FamilyStub(private val state: StubState) {
    class Family(val id: Long, val name: String, val inviteCode: String) {
        val members = linkedMapOf<Long, String>()   // userId → role
    }
    class Ballot(val choice: String, val comment: String, val mood: String, val at: String)
    class Vote(val id: Long, val family: Family, val creatorId: Long, val title: String, val amountCents: Long,
               val note: String, val deadlineAt: String, val createdAt: String) {
        var closedAt: String? = null
        var coolingUntil: Long = 0
        var rejected = false
        var replayCount = 0
        val ballots = linkedMapOf<Long, Ballot>()
    }

    private val families = mutableListOf<Family>()
    private val votes = mutableListOf<Vote>()
    private val activated = mutableSetOf<Long>()

    fun familyOf(userId: Long): Family? = families.firstOrNull { userId in it.members }

    fun handle(c: Call, me: Account, path: String) {
        val j = c.json
        val mine = familyOf(me.id)
        when {
            path == "/create" -> {
                if (mine != null) return c.fail(200, "你已在家庭「${mine.name}」中")
                val name = j.optString("name").trim().ifEmpty { return c.fail(200, "请填写家庭名称") }
                val f = Family(state.newId(), name, inviteCode())
                f.members[me.id] = "owner"
                families.add(f)
                c.ok(JSONObject().put("family", familyJson(f, me)))
            }
            path == "/join" -> {
                val f = families.firstOrNull { it.inviteCode == j.optString("inviteCode").trim().uppercase() }
                    ?: return c.fail(200, "邀请码无效")
                if (mine != null && mine !== f) return c.fail(200, "你已在其他家庭中")
                f.members.putIfAbsent(me.id, "member")
                c.ok(JSONObject().put("family", familyJson(f, me)))
            }
            path == "/my" -> if (mine == null) c.ok(JSONObject().put("message", "尚未加入家庭")) else c.ok(JSONObject().put("family", familyJson(mine, me)))
            path == "/invite/activate" -> {
                val f = mine?.takeIf { it.inviteCode == j.optString("inviteCode").trim().uppercase() } ?: return c.fail(200, "邀请码与所在家庭不符")
                if (f.members[me.id] == "owner" || !activated.add(me.id)) return c.ok(JSONObject().put("message", "无需激活"))
                me.points += 10
                f.members.entries.firstOrNull { it.value == "owner" }?.let { o -> state.accounts.values.firstOrNull { it.id == o.key }?.let { it.points += 10 } }
                c.ok(JSONObject().put("message", "邀请已激活，双方各得 10 积分"))
            }
            path == "/points/balance" -> c.ok(JSONObject().put("balance", me.points))
            path == "/votes" && c.method == "GET" -> {
                val fid = c.query["familyId"]?.toLongOrNull()
                if (mine == null || mine.id != fid) return c.fail(200, "不是该家庭成员")
                c.ok(JSONObject().put("votes", JSONArray(votes.filter { it.family === mine }.reversed().map { voteJson(it, me) })))
            }
            path == "/votes" -> {
                if (mine == null || mine.id != j.optLong("familyId")) return c.fail(200, "不是该家庭成员")
                val title = j.optString("title").trim().ifEmpty { return c.fail(200, "请填写标题") }
                val v = Vote(state.newId(), mine, me.id, title, j.optLong("amountCents"), j.optString("note"),
                    j.optString("deadlineAt"), Instant.now().toString())
                votes.add(v)
                c.ok(JSONObject().put("vote", voteJson(v, me)))
            }
            path.startsWith("/votes/") -> {
                val parts = path.removePrefix("/votes/").split('/')
                val v = votes.firstOrNull { it.id == parts[0].toLongOrNull() && it.family === mine } ?: return c.fail(200, "投票不存在")
                when (parts.getOrNull(1)) {
                    null -> c.ok(JSONObject().put("vote", voteJson(v, me, detail = true)))
                    "vote" -> {
                        val choice = j.optString("choice")
                        if (choice !in setOf("approve", "reject", "abstain")) return c.fail(200, "无效的选项")
                        if (status(v) != "open") return c.fail(200, "投票已结束")
                        if (deadline(v) in 1 until System.currentTimeMillis()) return c.fail(200, "投票已截止")
                        v.ballots[me.id] = Ballot(choice, j.optString("comment"), j.optString("mood"), Instant.now().toString())
                        c.ok(JSONObject().put("vote", voteJson(v, me)))
                    }
                    "close" -> {
                        if (!canManage(v, me)) return c.fail(200, "只有发起人或家长可以结束投票")
                        if (status(v) != "open") return c.fail(200, "投票已结束")
                        val (yes, no) = tally(v)
                        v.closedAt = Instant.now().toString()
                        if (yes > no) v.coolingUntil = System.currentTimeMillis() + 86_400_000L else v.rejected = true
                        c.ok(JSONObject().put("vote", voteJson(v, me)).put("result", status(v)))
                    }
                    "replay" -> {
                        if (!canReplay(v, me)) return c.fail(200, "该投票不能复议")
                        v.ballots.clear(); v.rejected = false; v.closedAt = null; v.replayCount++
                        c.ok(JSONObject().put("vote", voteJson(v, me)))
                    }
                    else -> c.fail(404, "no such endpoint")
                }
            }
            else -> c.fail(404, "no such endpoint")
        }
    }

    private fun inviteCode(): String {
        val chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
        while (true) {
            val code = (1..6).map { chars.random() }.joinToString("")
            if (families.none { it.inviteCode == code }) return code
        }
    }

    private fun account(id: Long) = state.accounts.values.firstOrNull { it.id == id }

    private fun familyJson(f: Family, me: Account) = JSONObject().put("id", f.id).put("name", f.name)
        .put("myRole", f.members[me.id]).put("inviteCode", f.inviteCode)
        .put("members", JSONArray(f.members.map { (uid, role) ->
            JSONObject().put("userId", uid).put("role", role).put("phone", account(uid)?.phone ?: "")
                .put("nickname", account(uid)?.nickname ?: "").put("isMe", uid == me.id)
        }))

    private fun deadline(v: Vote) = runCatching { Instant.parse(v.deadlineAt).toEpochMilli() }.getOrDefault(0L)
    private fun tally(v: Vote) = v.ballots.values.count { it.choice == "approve" } to v.ballots.values.count { it.choice == "reject" }
    private fun status(v: Vote) = when {
        v.rejected -> "rejected"
        v.closedAt == null -> "open"
        System.currentTimeMillis() < v.coolingUntil -> "cooling"
        else -> "passed"
    }
    private fun canManage(v: Vote, me: Account) = v.creatorId == me.id || v.family.members[me.id] == "owner"
    private fun canReplay(v: Vote, me: Account) = status(v) == "rejected" && v.replayCount < 2 && canManage(v, me)

    private fun voteJson(v: Vote, me: Account, detail: Boolean = false): JSONObject {
        val (yes, no) = tally(v)
        val abstain = v.ballots.size - yes - no
        val st = status(v)
        val verdict = when (st) {
            "open" -> ""
            "rejected" -> if (yes == no && yes > 0) "僵持 $yes:$no，未通过" else "未通过：赞成 $yes，反对 $no，弃权 $abstain"
            else -> "通过：赞成 $yes，反对 $no，弃权 $abstain"
        }
        fun moods(choice: String) = JSONArray(v.ballots.values.filter { it.choice == choice && it.mood.isNotEmpty() }.map { it.mood })
        val o = JSONObject().put("id", v.id).put("familyId", v.family.id).put("creatorId", v.creatorId)
            .put("title", v.title).put("amountCents", v.amountCents).put("note", v.note).put("deadlineAt", v.deadlineAt)
            .put("status", st).put("createdAt", v.createdAt).put("closedAt", v.closedAt ?: JSONObject.NULL)
            .put("coolingUntil", if (v.coolingUntil > 0) Instant.ofEpochMilli(v.coolingUntil).toString() else JSONObject.NULL)
            .put("coolingLeftMs", (v.coolingUntil - System.currentTimeMillis()).coerceAtLeast(0))
            .put("replayCount", v.replayCount).put("verdict", verdict)
            .put("approveCount", yes).put("rejectCount", no).put("abstainCount", abstain)
            .put("participantCount", v.ballots.size).put("memberCount", v.family.members.size)
            .put("myChoice", v.ballots[me.id]?.choice ?: JSONObject.NULL)
            .put("moods", JSONObject().put("approve", moods("approve")).put("reject", moods("reject")))
        if (!detail) return o
        return o.put("myRole", v.family.members[me.id]).put("canVote", st == "open")
            .put("canClose", st == "open" && canManage(v, me)).put("canReplay", canReplay(v, me))
            .put("members", JSONArray(v.family.members.map { (uid, role) ->
                val b = v.ballots[uid]
                JSONObject().put("userId", uid).put("role", role).put("nickname", account(uid)?.nickname ?: "")
                    .put("phone", account(uid)?.phone ?: "").put("choice", b?.choice ?: JSONObject.NULL)
                    .put("comment", b?.comment ?: "").put("mood", b?.mood ?: "").put("votedAt", b?.at ?: JSONObject.NULL)
            }))
    }
}
