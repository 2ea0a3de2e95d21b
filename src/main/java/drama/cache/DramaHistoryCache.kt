/*
 * Keeps an in-memory history of watched dramas and a per-drama unlocked episode index. Both are
 * mirrored to preferences as JSON under drama_history and drama_unlock. loadAsync reloads both
 * maps on a background task. Each mutating method then queues a save task, which copies the map
 * under this object's lock and writes it after releasing the lock. History order matters:
 * recordHistory moves a record to the end and mergeHistory sorts by actionTime, so the newest
 * record sits last and getRecentHistory reads backwards from there.
 */
package drama.cache

import app.thread.BaseTask
import app.thread.TaskDispatcher
import com.bytedance.sdk.dp.DPDrama
import core.utils.PrefsStore
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max

/**
 * 剧集数据缓存
 */
object DramaHistoryCache {
    /**
     * Each setter schedules a save on a background task and the load fills them on one, so these
     * maps are read on other threads as well as this one; every access holds this object's lock.
     */
    private val prefsStore = PrefsStore.getInstance()
    /**
     * Drama id to the episode index treated as unlocked for that drama.
     */
    private val unlockMap = LinkedHashMap<Long, Int>()
    /**
     * Drama id to its latest history record, iterated oldest to newest, which getRecentHistory
     * relies on.
     */
    private val historyMap = LinkedHashMap<Long, DPDrama>()

    /**
     * Changed only through setInitialized; loading the maps does not touch it.
     */
    private var initialized = AtomicBoolean(false)

    /**
     * 异步加载本地剧集数据
     */
    fun loadAsync() {
        // Returns at once, so until LoadHistoryTask runs, lookups see whatever the maps already
        // hold.
        TaskDispatcher.getInstance().execute(LoadHistoryTask())
    }

    /**
     * 根据剧集计算需要播放的指数
     * @param drama 指定的剧集对象
     * @param index 指定剧集的播放指数
     * @param limit 每次解锁的集数步长
     */
    @Synchronized
    fun resolveIndex(drama: DPDrama, index: Int, limit: Int): Int {
        return computeIndex(drama.id, index, limit)
    }

    /**
     * 计算剧集该播放的指数
     */
    private fun computeIndex(dramaId: Long, index: Int, limit: Int): Int {
        // The result is the largest of the stored unlock index, the caller's index and the history
        // index, rounded up so its distance above index is a multiple of limit. Example: no stored
        // unlock, index 3, limit 5, history index 10 gives 3, then 10, then (10-3)%5=2, so
        // 10+3=13, which is stored.
        var usableIndex2Play = unlockMap[dramaId]
        if (usableIndex2Play == null) {
            // First sight of a drama: a non-negative index becomes its unlock index, and a
            // negative one is stored as 0.
            if (index >= 0) {
                unlockMap[dramaId] = index
                setUnlockIndex(dramaId, index)
                usableIndex2Play = index
            } else {
                setUnlockIndex(dramaId, 0)
                usableIndex2Play = 0
            }
        }
        // The result is never below the caller's index.
        usableIndex2Play = max(usableIndex2Play, index)

        val entry = findDrama(dramaId)
        val historyIndex = entry?.index ?: 0
        if (historyIndex > usableIndex2Play) {    // 本地缓存与当前历史播放信息不对齐。
            usableIndex2Play = historyIndex
        }
        // 从 index 起按 limit 的整数倍向上对齐
        if (limit > 0 && usableIndex2Play > index) {
            // Rounding runs only when the value is ahead of index; with limit 0 or less it is
            // skipped. Range is how far the value lies past the last full step.
            val range = (usableIndex2Play - index) % limit
            if (range != 0) {
                usableIndex2Play +=
                    (limit - range)
            }
        }
        // Saves only when the value changed, so repeating a call with the same inputs queues no
        // extra write.
        if (usableIndex2Play != unlockMap.get(dramaId)) {
            setUnlockIndex(dramaId, usableIndex2Play)
        }
        return usableIndex2Play
    }

    /**
     * 查找该剧集的历史记录
     */
    @Synchronized
    fun findHistoryDrama(drama: DPDrama): DPDrama? {
        return findDrama(drama.id)
    }

    @Synchronized
    fun recordHistory(drama: DPDrama) {
        // Records with an id of 0 or less are ignored.
        if (drama.id <= 0) {
            return
        }
        // A record that is older than, or as old as, the stored one never replaces it.
        if (isNotNewer(drama)) {
            return
        }
        // Removing first moves the key to the end, because a plain put on an existing key keeps
        // its old position in a LinkedHashMap.
        historyMap.remove(drama.id)
        historyMap.put(drama.id, drama)
        persistHistory()
    }

    /**
     * 设置特定剧集已解锁的集数。
     */
    @Synchronized
    fun setUnlockIndex(dramaId: Long, index: Int) {
        // Overwrites without comparing, so this can lower a drama's unlock index, and each call
        // queues a save.
        unlockMap.put(dramaId, index)
        persistUnlocks()
    }

    @Synchronized
    fun mergeHistory(dramaList: List<DPDrama>) {
        if (dramaList.isEmpty()) {
            return
        }
        // Processing stops at the first entry whose id is 0 or less or that is not newer than the
        // stored record. Entries after it are not merged, but the sort and save below still run.
        for (drama in dramaList) {
            if (drama.id <= 0) {
                break
            }
            if (isNotNewer(drama)) {
                break
            }
            // Unlike recordHistory, this keeps an existing key in place; sortHistory reorders
            // everything afterwards.
            historyMap.put(drama.id, drama)
        }
        sortHistory()
        persistHistory()
    }

    fun getAllHistory(): List<DPDrama> {
        return getRecentHistory(0)
    }

    @Synchronized
    fun getRecentHistory(count: Int): List<DPDrama> {
        val dramaList = mutableListOf<DPDrama>()
        // Copies the entries and starts the iterator past the last element, so the walk runs
        // newest to oldest.
        val iterator =
            ArrayList(historyMap.entries).listIterator(historyMap.size)
        while (iterator.hasPrevious()) {
            val previous = iterator.previous()
            dramaList.add(previous.value)
            // A count of 0 or less never equals a size of 1 or more, so getAllHistory's 0 returns
            // every record. With count 2 and records A, B, C stored oldest first, the result is C,
            // B.
            if (dramaList.size == count) {
                break
            }
        }
        return dramaList
    }

    private fun findDrama(dramaId: Long): DPDrama? {
        return historyMap[dramaId]
    }

    /**
     * 已有记录不早于传入记录时返回 true
     */
    private fun isNotNewer(drama: DPDrama): Boolean {
        // With no stored record, the drama always counts as newer.
        val history = findDrama(drama.id) ?: return false
        return history.actionTime >= drama.actionTime
    }

    @Synchronized
    private fun loadFromPrefs() {
        // Each section clears its map before parsing, so a missing or unparsable value leaves that
        // map empty; parse errors are swallowed.
        val historyLocalJson = prefsStore.getString("drama_history")
        historyMap.clear()
        try {
            val jsonArray = JSONArray(historyLocalJson)
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.optJSONObject(i)
                if (jsonObject != null) {
                    val dramaPlayRecord = dramaFromJson(jsonObject)
                    // If the stored array holds the same id twice, the later record wins.
                    historyMap[dramaPlayRecord.id] = dramaPlayRecord
                }
            }
        } catch (_: Exception) {
        }

        val unlockJson = prefsStore.getString("drama_unlock")
        unlockMap.clear()
        try {
            val jsonObject = JSONObject(unlockJson)
            val keys = jsonObject.keys()
            while (keys.hasNext()) {
                val next = keys.next()
                val unlockIndex = jsonObject.optInt(next)
                // A key that is not a number throws out of the loop, and any remaining keys are
                // skipped.
                unlockMap[next.toLong()] = unlockIndex
            }
        } catch (_: Exception) {
        }
    }

    private fun sortHistory() {
        val entries = historyMap.entries
        val comparator =
            Comparator<Pair<Long, DPDrama>> { o1, o2 ->
                compareValues(
                    o1.second.actionTime,
                    o2.second.actionTime
                )
            }
        // The sort is stable, so records with equal actionTime keep their relative order;
        // ascending order puts the newest last.
        val pairList = entries.map { it.toPair() }.sortedWith(comparator)
        historyMap.clear()
        for ((key, value) in pairList) {
            historyMap[key] = value
        }
    }

    private fun persistHistory() {
        // Each call queues a separate task, and each task reads the map when it runs, so queued
        // saves write the state at that moment.
        TaskDispatcher.getInstance().execute(SaveHistoryTask())
    }

    private fun persistUnlocks() {
        TaskDispatcher.getInstance().execute(SaveUnlockTask())
    }

    fun setInitialized(initialized: Boolean) {
        this.initialized.set(initialized)
    }

    fun isInitialized(): Boolean {
        return initialized.get()
    }

    /**
     * actionTime is kept under action_time, so reloaded records keep their recorded time.
     */
    fun dramaFromJson(json: JSONObject): DPDrama {
        // Missing keys fall back to org.json's opt defaults, so a record without drama_id gets id
        // 0.
        return DPDrama().apply {
            id = json.optLong("drama_id")
            title = json.optString("title")
            index = json.optInt("index")
            status = json.optInt("status")
            total = json.optInt("total")
            coverImage = json.optString("cover_image")
            scriptAuthor = json.optString("script_author")
            scriptName = json.optString("script_name")
            type = json.optString("type")
            desc = json.optString("desc")
            actionTime = json.optLong("action_time")
        }
    }

    /**
     * Only values of the exact expected type are applied, so, for example, an Int under drama_id
     * is skipped. action_time is not read, so actionTime keeps its default.
     */
    fun dramaFromMap(map: Map<String, Any?>): DPDrama {
        return DPDrama().apply {
            (map["drama_id"] as? Long)?.let { id = it }
            (map["title"] as? String)?.let { title = it }
            (map["index"] as? Int)?.let { index = it }
            (map["status"] as? Int)?.let { status = it }
            (map["total"] as? Int)?.let { total = it }
            (map["cover_image"] as? String)?.let { coverImage = it }
            (map["script_author"] as? String)?.let { scriptAuthor = it }
            (map["script_name"] as? String)?.let { scriptName = it }
            (map["type"] as? String)?.let { type = it }
            (map["desc"] as? String)?.let { desc = it }
        }
    }

    /**
     * The keys match dramaFromJson, so a saved record reloads through loadFromPrefs with the same
     * fields.
     */
    fun dramaToJson(drama: DPDrama): JSONObject {
        return JSONObject().apply {
            put("drama_id", drama.id)
            put("title", drama.title)
            put("index", drama.index)
            put("status", drama.status)
            put("total", drama.total)
            put("type", drama.type)
            put("desc", drama.desc)
            put("cover_image", drama.coverImage)
            put("script_author", drama.scriptAuthor)
            put("script_name", drama.scriptName)
            put("action_time", drama.actionTime)
        }
    }

    class LoadHistoryTask : BaseTask() {
        override fun run() {
            loadFromPrefs()
        }
    }

    class SaveHistoryTask : BaseTask() {
        override fun run() {
            val historyArray = JSONArray()
            // The array is built under the lock, so no setter can change the map during iteration;
            // the preferences write happens after the lock is released.
            synchronized(DramaHistoryCache) {
                for ((_, value) in historyMap) {
                    historyArray.put(dramaToJson(value))
                }
            }
            prefsStore.putString("drama_history", historyArray.toString())
        }
    }

    class SaveUnlockTask : BaseTask() {
        override fun run() {
            val unlockJson = JSONObject()
            synchronized(DramaHistoryCache) {
                for (entry in unlockMap.entries) {
                    val key = entry.key
                    val value = entry.value
                    try {
                        unlockJson.put(key.toString(), value)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            prefsStore.putString("drama_unlock", unlockJson.toString())
        }
    }
}
