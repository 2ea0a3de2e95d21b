/*
 * Fetches reward-task state from the server in three ways: an ApiClient request parsed by
 * ExpRewardParser, and two Runnables, submitted to ThreadPlus, that GET the tasks detail endpoint,
 * select one task by its key and build a model from that task's server_extra. The wx path passes
 * server_extra to parseRewardInfo and then adds the ad slot id, the task key and a style flag from
 * the response's ab_config. The exp path reads only process_info. Both fetchers post their
 * callbacks through mainHandler, so results and failures reach the caller on the main thread.
 */
package f.i.a.c.expreward

import android.os.Handler
import android.os.Looper
import com.bytedance.ug.sdk.luckycat.utils.ResponseUtils
import com.bytedance.ug.sdk.luckycat.utils.UrlUtils
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import com.alralin.nounsdk.proguard.rotate.ProgressInfo
import com.alralin.nounsdk.proguard.hv.LuckyDrawNode
import com.alralin.nounsdk.proguard.rotate.WxRotationModel
import app.sdk.reward.core.callback.Callback
import alvenix.task.ApiClient
import alvenix.task.DataCallback
import alvenix.task.JsonParser
import alvenix.task.RequestParams
import alvenix.config.AlveNixConfigManager
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

object ExpRewardManager {
	/**
	 * Bound to the main looper. The fetchers run on ThreadPlus, so each of their callbacks is
	 * posted here to reach the main thread.
	 */
	private val mainHandler = Handler(Looper.getMainLooper())

	/**
	 * Returns null when process_info is absent or when any read throws.
	 */
	class ExpRewardParser : JsonParser<ExpReward> {
		override fun parse(data: JSONObject): ExpReward? {
			try {
				val processInfo = data.optJSONObject("process_info")
				if (processInfo != null) {
					// optInt gives 0 and optString gives an empty string for missing fields, so a
					// partial process_info still builds a model.
					val progressModel =
						ProgressInfo(processInfo.optInt("limits"),
							processInfo.optInt("action_times"),
							processInfo.optInt("times"),
							processInfo.optInt("daily_times"),
							processInfo.optInt("complete_status"),
							processInfo.optString("incomplete_tips"))
					val rewardModel = ExpReward(progressModel)
					// Only the first reward_list entry is read. A missing or empty list leaves amount 0
					// and an empty type.
					rewardModel.amount = data.optJSONArray("reward_list")?.optJSONObject(0)?.optInt("amount") ?: 0
					rewardModel.type = data.optJSONArray("reward_list")?.optJSONObject(0)?.optString("type") ?: ""

					return rewardModel
				}
			} catch (t: Throwable) {
				// any parse failure yields null
			}
			return null
		}
	}

	/**
	 * The parser turns the response into an ExpReward. The thread that callback runs on is decided
	 * by ApiClient.
	 */
	fun queryExpVideoTotal(callback: DataCallback<ExpReward>) {
		val params = RequestParams("exp_video_total")
		ApiClient.send(params, ExpRewardParser(), callback)
	}

	/**
	 * Returns null when rewardInfo is null or has no process_info, even if draw nodes are present.
	 * The node list stays null when wx_lucky_draw_nodes is missing or empty. Entries that are not
	 * objects are skipped, so [{"node_no":1}, 5] gives a one-element list.
	 */
	fun parseRewardInfo(rewardInfo: JSONObject?): WxRotationModel? {
		if (rewardInfo != null) {
			val process = rewardInfo.optJSONObject("process_info")
			val processInfo = if (process != null) {
				ProgressInfo(process.optInt("limits"),
					process.optInt("action_times"),
					process.optInt("times"),
					process.optInt("daily_times"),
					process.optInt("complete_status"),
					process.optString("incomplete_tips"))
			} else null
			val wxDrawJson = rewardInfo.optJSONArray("wx_lucky_draw_nodes")
			var wxDrawRewardList: ArrayList<LuckyDrawNode>? = null
			if (wxDrawJson != null && wxDrawJson.length() > 0) {
				wxDrawRewardList = arrayListOf()
				for (i in 0 until wxDrawJson.length()) {
					val item = wxDrawJson.get(i)
					if (item is JSONObject) {
						val model = LuckyDrawNode(item.optInt("node_no"),
							item.optString("reward_type"),
							item.optInt("reward_amount"),
							item.optString("reward_desc"))
						wxDrawRewardList.add(model)
					}
				}
			}
			val redPackPopup = rewardInfo.optJSONObject("redpack_popup")
			// The default texts apply only when redpack_popup is missing. If redpack_popup exists
			// but has no title_text, optString returns "" and the default is not used.
			val titleText = redPackPopup?.optString("title_text") ?: "恭喜发财，大吉大利"
			val closeBtnText = redPackPopup?.optString("close_btn_text") ?: "不开红包"

			if (processInfo != null) {
				return WxRotationModel(
					processInfo,
					wxDrawRewardList,
					titleText,
					closeBtnText
				)
			}
		}
		return null
	}

	/**
	 * Performs a blocking GET, so it has to run off the main thread, as fetchWxRewardInfo
	 * arranges.
	 */
	class WxRewardFetcher(private val callback: Callback<WxRotationModel>) : Runnable {
		override fun run() {
			val host = AlveNixConfigManager.getInstance().host
			val url = "$host/reward/customer/tasks/detail"
			val params: MutableMap<String, String> = HashMap()
			params["task_keys"] = "wx_video_total"
			val response = try {
				// Any exception from the request becomes a null response, which leads to failure
				// 90005 below.
				AlveNixConfigManager.getInstance().executeGet(20480, UrlUtils.appendParams(url, params))
			} catch (e: Exception) {
				null
			}

			// A failed request, an empty body, a body that is not JSON, or one without code or
			// message fails with 90005.
			if (response != null && response.content.isNotEmpty()) {
				// A body that does not parse becomes an empty object, which then fails the
				// code/message check.
				val responseJSONObject = try { JSONObject(response.content) } catch (e: JSONException) { JSONObject() }
				if (responseJSONObject.has("code") && responseJSONObject.has("message")) {
					val errCode = ResponseUtils.getIntErrorCode(responseJSONObject)
					val errMsg = ResponseUtils.getMessage(responseJSONObject)
					val dataObj = responseJSONObject.optJSONObject("data")
					if (errCode == 0) {
						var task: JSONObject? = null
						if (dataObj != null) {
							val taskList = dataObj.optJSONArray("tasks")
							if (taskList != null) {
								// If several tasks share the key, the last one in the list wins.
								for (i in 0 until taskList.length()) {
									val taskInfo = taskList[i] as JSONObject
									val key = taskInfo.optString("task_key")
									if (key == "wx_video_total") {
										task = taskInfo
									}
								}
							}
						}

						// A missing task, a missing server_extra or a null result from
						// parseRewardInfo each fall through to 90005 with an empty message.
						if (task != null) {
							val serverExtra = task.optJSONObject("server_extra")
							if (serverExtra != null) {
								val rewardInfo = parseRewardInfo(serverExtra)

								if (rewardInfo != null) {
									// 拆红包广告位id
									val playConf = task.optJSONObject("task_play_conf")
									// Only the first rit_conf entry is used. For example,
									// [{"id":123}] gives rit "123", an object without id gives
									// "0", and an empty list or a non-object entry gives "".
									val conf = playConf?.optJSONArray("rit_conf")?.takeIf { it.length() > 0 }?.get(0) as? JSONObject
									val unBoxRid = if (conf != null) conf.optInt("id").toString() else ""
									rewardInfo.rit = unBoxRid

									// 任务key
									val taskKey = task.optString("task_key")
									rewardInfo.taskKey = taskKey

									// 实验组信息
									responseJSONObject.optJSONObject("extra")?.optJSONObject("ab_config")
										?.optString("ab_params")?.let {
											// ab_params holds JSON as text, so it is parsed again.
											// The flag defaults to 0, also when ab_params is
											// missing or not JSON.
											val isWxRotateStyleUpgrade = (try { JSONObject(it) } catch (e: JSONException) { null })
												?.optJSONObject("pangle_reward")?.optInt("is_wx_rotate_style_upgrade", 0) ?: 0
											rewardInfo.styleUpgrade = isWxRotateStyleUpgrade
										}

									mainHandler.post {
										callback.onSuccess(rewardInfo)
									}
									// Returning here skips the 90005 failure posted below.
									return
								}
							}
						}

						mainHandler.post {
							callback.onFailure(90005, "")
						}
					} else {
						// A nonzero server code is passed to the caller together with the server's
						// message.
						mainHandler.post {
							callback.onFailure(errCode, errMsg)
						}
					}
				} else {
					mainHandler.post { callback.onFailure(90005, "") }
				}
			} else {
				mainHandler.post { callback.onFailure(90005, "") }
			}
		}
	}


	/**
	 * Returns at once. The result arrives later, through callback on the main thread.
	 */
	fun fetchWxRewardInfo(callback: Callback<WxRotationModel>) {
		ThreadPlus.submitRunnable(WxRewardFetcher(callback))
	}

	/**
	 * Uses the same request, response checks and task lookup as WxRewardFetcher, but keyed to
	 * exp_video_total and producing only a ProgressInfo.
	 */
	class ExpTaskFetcher(private val callback: Callback<ProgressInfo>) : Runnable {
		override fun run() {
			val host = AlveNixConfigManager.getInstance().host
			val url = "$host/reward/customer/tasks/detail"
			val params: MutableMap<String, String> = HashMap()
			params["task_keys"] = "exp_video_total"
			val response = try {
				AlveNixConfigManager.getInstance().executeGet(20480, UrlUtils.appendParams(url, params))
			} catch (e: Exception) {
				null
			}

			if (response != null && response.content.isNotEmpty()) {
				val responseJSONObject = try { JSONObject(response.content) } catch (e: JSONException) { JSONObject() }
				if (responseJSONObject.has("code") && responseJSONObject.has("message")) {
					val errCode = ResponseUtils.getIntErrorCode(responseJSONObject)
					val errMsg = ResponseUtils.getMessage(responseJSONObject)
					val dataObj = responseJSONObject.optJSONObject("data")
					if (errCode == 0) {
						var task: JSONObject? = null
						if (dataObj != null) {
							val taskList = dataObj.optJSONArray("tasks")
							if (taskList != null) {
								for (i in 0 until taskList.length()) {
									val taskInfo = taskList[i] as JSONObject
									val key = taskInfo.optString("task_key")
									if (key == "exp_video_total") {
										task = taskInfo
									}
								}
							}
						}

						if (task != null) {
							val serverExtra = task.optJSONObject("server_extra")
							// A missing server_extra or process_info leads to failure 90005.
							val progress = serverExtra?.optJSONObject("process_info")
							if (progress != null) {
								val processInfo = ProgressInfo(progress.optInt("limits"),
									progress.optInt("action_times"),
									progress.optInt("times"),
									progress.optInt("daily_times"),
									progress.optInt("complete_status"),
									progress.optString("incomplete_tips"))

								mainHandler.post {
									callback.onSuccess(processInfo)
								}
								return
							}
						}

						mainHandler.post {
							callback.onFailure(90005, "")
						}
					} else {
						mainHandler.post {
							callback.onFailure(errCode, errMsg)
						}
					}
				} else {
					mainHandler.post { callback.onFailure(90005, "") }
				}
			} else {
				mainHandler.post { callback.onFailure(90005, "") }
			}
		}
	}


	/**
	 * Returns at once. callback receives the progress or a failure later, on the main thread.
	 */
	fun fetchExpProcessInfo(callback: Callback<ProgressInfo>) {
		ThreadPlus.submitRunnable(ExpTaskFetcher(callback))
	}

}
