/*
 * Shows a circular countdown pendant that counts seconds of viewing toward a timed reward and lets
 * the user claim it once the countdown ends. bind stores the model and config and builds the
 * views; start then runs a pausable countdown whose ticks drive the progress ring, the
 * remaining-seconds label and an ad preload check, while pause and resume follow the host. Events
 * from the shared event bus, registered only while attached, reset the task length and remaining
 * count, clear the claim lock when a dialog closes, or unlock preloading. After the countdown
 * ends, a click or an automatic completion calls the completion callback, and a repeating gift
 * animation and a shine sweep mark the finished state.
 */
package com.bytedance.ug.sdk.luckycat.impl.new_pendant.timer_pendant;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.ug.sdk.luckycat.api.callback.IRewardVideoAdCallback;
import com.bytedance.ug.sdk.luckycat.api.callback.RewardData;
import com.bytedance.ug.sdk.luckycat.api.new_pendant.ITimerPendantView;
import com.bytedance.ug.sdk.luckycat.api.new_pendant.TimerPendantConfig;
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.LogHelper;
import com.bytedance.ug.sdk.luckycat.impl.widget.RedReflectView;
import com.bytedance.ug.sdk.luckycat.utils.Logger;
import com.bytedance.ug.sdk.luckycat.utils.SPUtils;
import com.bytedance.ug.sdk.luckycat.utils.UIUtils;
import com.alralin.nounsdk.noun_lite.R;

import alvenix.config.AlveNixConfigManager;
import app.bus.EventBus;
import alvenix.event.PlayerEvent;
import sdk.app.feature.module.event.PlayerEventListener;
import ui.shine.ShineCallback;
import ui.shine.ShineManager;
import sdk.app.feature.module.support.ExposureTracker;
import sdk.app.feature.module.support.TaskCallback;
import sdk.app.feature.module.task.TaskCompletedEvent;
import sdk.pendant.shared.common.base.core.widget.PendantAnimationListener;
import app.ixdatra.timer.PausableCountdown;
import app.ixdatra.timer.TimerBooleanState;
import app.ixdatra.timer.TimerCallback;
import app.ixdatra.timer.TimerIntHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * All timer state lives on the view itself, so bind must run before start, before attachment and
 * before any bus event, because those paths read config and model without null checks.
 */
public class IxdaTraTimerPendantView extends RelativeLayout implements ITimerPendantView, PendantAnimationListener, ShineCallback {

 private static final Handler mainHandler = new Handler(Looper.getMainLooper());
 private static final EventBus eventCenter = EventBus.getInstance();

 /**
  * Stored by setDoneOnceCallback; no method here invokes it.
  */
 private ITimerPendantView.IDoneOnceCallback doneOnceCallback = null;
 /**
  * Called with (null, 0, null) when the reward is claimed, either automatically in onFinish or by
  * a later click.
  */
 private TaskCallback<?> completionCallback = null;

 private CircleProgress circleProgress;
 private LottieAnimationView giftAnimation;
 private TextView durationText;

 private FrameLayout textContainer;

 private RedReflectView reflectView;

 // 定时器任务累积时长。
 private long continuousViewingDuration = 0;
 // 所有 task 的总时长
 private int videoViewingDuration = 0;
 // 任务是否完成
 private boolean timerFinished = false;
 /**
  * Claim lock: set when the completion callback fires, cleared only by a TimerBooleanState event
  * whose dialog-closed flag is true.
  */
 private boolean rewardTriggered = false;
 // 所有任务的总剩余次数
 private int residualTaskCount = 0;
 /**
  * Volatile because it is read and written from timer callbacks as well as lifecycle calls; it is
  * true only between a successful start or resume and the next pause, finish or detach.
  */
 private volatile boolean timerRunning = false;
 private TimerPendantConfig config;
 // 定时器任务倒计时
 private PausableCountdown countDownTimer = null;
 /**
  * Loop timer for the gift animation; it exists only after setupListeners ran, which start does
  * only when transparency is enabled.
  */
 private PausableCountdown viewingTimer = null;
 private long viewingTimerMillis = 20000L;

 /**
  * Makes the ad preload happen at most once per view instance; nothing in this class sets it back
  * to false.
  */
 private boolean preloadStarted = false;
 private boolean readyForPreload = false;
 private TimerRedPacketModel model; // 保存传进来的 model
 private ValueAnimator progressAnimator;
 private final PlayerEventListener eventListener = new PlayerEventListener() {
  @Override
  public void onEvent(PlayerEvent event) {
   if (event instanceof TimerIntHolder) {
    TimerIntHolder durationEvent = (TimerIntHolder) event;
    // A positive configured total duration overrides the event's own duration, matching the rule
    // in bind.
    videoViewingDuration = config.getTotalDuration() > 0 ? config.getTotalDuration() : durationEvent.getVideoViewingDuration();
    residualTaskCount = durationEvent.getResidualTaskCount();

    // updateUi also resets the running countdown, so a duration event restarts progress from zero.
    updateUi();

    Logger.d("IxdaTraTimerPendantView", "update model data, mVideoViewingDuration = " + videoViewingDuration + ", mResidualTaskCount = " + residualTaskCount);
   } else if (event instanceof TimerBooleanState) {
    TimerBooleanState flagEvent = (TimerBooleanState) event;
    if (flagEvent.getDialogClosed()) {
     // Reopens the claim so the next click on the finished pendant can call the completion
     // callback again.
     rewardTriggered = false;
    }
   } else if (event instanceof TaskCompletedEvent) {
    TaskCompletedEvent completedEvent = (TaskCompletedEvent) event;
    if (completedEvent.isCompleted()) {
     // Preloading needs this unlock; the call below still waits for the other conditions.
     readyForPreload = true;
     tryPreloadAd();
    }
   }
  }
 };

 private void tryPreloadAd() {
  if (preloadStarted) {
   return;
  }
  // Preloads only when the feature is on, the unlock event has arrived, the countdown runs and ten
  // or fewer seconds remain. For example, with 30 seconds total and 20 watched, 30 - 20 = 10, so
  // the preload starts; at 19 watched, 11 remain and it waits for a later tick.
  if (config.getEnablePreloadAd() && readyForPreload && timerRunning && videoViewingDuration - continuousViewingDuration <= 10) {
   preloadStarted = true;
   Logger.i("timer pendant preload ad");
   String adId = model.getRit();
   // The callback ignores both results; the load is only meant to warm the ad before the reward is
   // claimed.
   AlveNixConfigManager.getInstance().loadRewardVideoAd(getContext(), adId, new JSONObject(), new IRewardVideoAdCallback() {
    @Override
    public void onRewardSuccess(@NotNull RewardData rewardData) {
     // do nothing
    }

    @Override
    public void onRewardFail(int errorCode, @Nullable String errorMsg, int sdkErrorCode) {
     // do nothing
    }
   });
   // The native ad load needs an Activity, so it is skipped when the view was built with another
   // context.
   if (getContext() instanceof Activity) {
    AlveNixConfigManager.getInstance().loadNativeAd((Activity) getContext(), model.getExpressRit(), UIUtils.getScreenWidth(), 0);
   }
  }
 }

 public IxdaTraTimerPendantView(@NonNull Context context) {
  this(context, null);
 }

 public IxdaTraTimerPendantView(@NonNull Context context, @Nullable AttributeSet attrs) {
  this(context, attrs, 0);
 }

 public IxdaTraTimerPendantView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
  super(context, attrs, defStyleAttr);
 }

 /**
  * Builds the gift loop: the countdown below fires every 20 seconds, plays the gift animation once
  * and restarts itself, and the animator listener rewinds the animation to frame 0 so each play
  * starts fresh.
  */
 private void setupListeners() {
  giftAnimation = findViewById(R.id.iv_gift);
  giftAnimation.addAnimatorListener(new Animator.AnimatorListener() {
   @Override
   public void onAnimationStart(Animator animator) {

   }

   @Override
   public void onAnimationEnd(Animator animator) {
    giftAnimation.setProgress(0f);
   }

   @Override
   public void onAnimationCancel(Animator animator) {

   }

   @Override
   public void onAnimationRepeat(Animator animator) {

   }
  });
  // The 10-second tick interval does nothing here because onTick is empty.
  viewingTimer = new PausableCountdown(viewingTimerMillis, 10000L,
          new TimerCallback() {

           @Override
           public void onFinish() {
            giftAnimation.playAnimation();
            viewingTimer.restart();
           }

           @Override
           public void onTick(long millisUntilFinished) {
           }
          });
 }

 @Override
 public void onAttachedToWindow() {
  super.onAttachedToWindow();

  // Registered here and unregistered in onDetachedFromWindow, so bus events reach the view only
  // while it is attached.
  eventCenter.register(eventListener);
  ShineManager.INSTANCE.addCallback(this);
 }

 @Override
 public void onDetachedFromWindow() {
  super.onDetachedFromWindow();

  Logger.d("IxdaTraTimerPendantView", "IxdaTraTimerPendantView onDetachedFromWindow");

  // Clearing the running flag and nulling both timers means a later start builds a new countdown
  // from zero.
  timerRunning = false;

  if (countDownTimer != null) {
   countDownTimer.cancel();
  }
  countDownTimer = null;

  if (viewingTimer != null) {
   viewingTimer.cancel();
  }
  viewingTimer = null;
  eventCenter.unregister(eventListener);
 }

 @Override
 public void pause() {
  Logger.d("IxdaTraTimerPendantView", "pause invoked. mTimerRunning = " + timerRunning);

  // The gift loop only runs after the countdown finished, so it is paused only in that state.
  if (viewingTimer != null && timerFinished) {
   viewingTimer.pause();
  }

  if (!timerRunning) {
   Logger.d("IxdaTraTimerPendantView", "Not started yet, just return.");
   return;
  }

  // Pausing keeps the remaining countdown time; timerRunning drops to false so resume can restart
  // it.
  if (countDownTimer != null && !timerFinished) {
   countDownTimer.pause();
   timerRunning = false;
  }
 }

 @Override
 public void resume() {
  Logger.d("IxdaTraTimerPendantView", "resume invoked. mTimerRunning = " + timerRunning + ", mResidualTaskCount = " + residualTaskCount);

  if (viewingTimer != null && timerFinished) {
   viewingTimer.resume();
  }

  if (timerRunning) {
   Logger.d("IxdaTraTimerPendantView", "already started, just return.");
   return;
  }

  // With no remaining tasks the countdown stays paused even if one exists.
  if (residualTaskCount <= 0) {
   Logger.d("IxdaTraTimerPendantView", "resume, residualTaskCount <= 0, just return false");
   return;
  }
  if (countDownTimer != null && !timerFinished) {
   countDownTimer.resume();
   timerRunning = true;
  }
 }

 @Override
 public void setDoneOnceCallback(IDoneOnceCallback callback) {
  this.doneOnceCallback = callback;
 }

 /**
  * The type parameter only satisfies the caller; the callback is stored unchecked and invoked with
  * null data.
  */
 public <T> void setTimerCompletionCallback(TaskCallback<T> callback) {
  this.completionCallback = callback;
 }

 @Override
 public boolean start() {
  // Returns false without side effects when not bound, out of tasks or already running; true means
  // a new countdown was created and started.
  Logger.d("IxdaTraTimerPendantView", "start invoked. mModel = " + model + ", mResidualTaskCount = " + residualTaskCount + ", mTimerRunning = " + timerRunning);
  if (model == null) {
   Logger.d("IxdaTraTimerPendantView", "model is null, just return false.");
   return false;
  }

  Logger.d("IxdaTraTimerPendantView", "start invoked, mResidualTaskCount = " + residualTaskCount);
  if (residualTaskCount <= 0) {
   Logger.d("IxdaTraTimerPendantView", "residualTaskCount <= 0, just return false");
   return false;
  }

  if (timerRunning) {
   Logger.d("IxdaTraTimerPendantView", "had started timer, just return false");
   return false;
  }

  // Each start counts from zero seconds watched, whatever a previous countdown reached.
  continuousViewingDuration = 0;
  if (config.getTransparencyEnable()) {
   IxdaTraTimerPendantView.this.setAlpha(0.7F);
  }
  // 倒计时
  countDownTimer = new PausableCountdown(videoViewingDuration * 1000L, 10L,
          new TimerCallback() {

           @Override
           public void onTick(long millisUntilFinished) {
            // Integer division floors the remaining seconds. With 30 seconds total and 12500 ms
            // left, 12500 / 1000 = 12, so 18 seconds count as watched and the label shows 30 - 18
            // = 12.
            continuousViewingDuration = videoViewingDuration - millisUntilFinished / 1000;

            // The float division keeps fractions for the ring: the same tick sets progress to 30 -
            // 12.5 = 17.5.
            circleProgress.setProgress(videoViewingDuration - millisUntilFinished / 1000f);
            durationText.setText(getResources().
                    getString(R.string.red_packet_view_duration_hint, String.valueOf(Math.max(
                            videoViewingDuration - continuousViewingDuration, 0L))));
            Logger.d("IxdaTraTimerPendantView", "timer runnable running, " + "mContinuousViewingDuration " + continuousViewingDuration);
            // While counting, a click only wobbles the text container, and only when transparency
            // is enabled.
            IxdaTraTimerPendantView.this.setOnClickListener(new OnClickListener() {
             @Override
             public void onClick(View view) {
              if (config.getTransparencyEnable()) {
               createRotationAnimator().start();
              }
             }
            });
            tryPreloadAd();
           }

           @Override
           public void onFinish() {
            // Guards against a second finish call running the completion steps twice.
            if (timerFinished) {
             return;
            } else {
             continuousViewingDuration = videoViewingDuration;
             timerFinished = true;
             durationText.setText(R.string.red_packet_view_duration_hint_2);
             durationText.setBackground(getContext().getResources().getDrawable(R.drawable.alralin_pendant_bg_available));
             durationText.setTextColor(Color.parseColor("#EE342A"));
             timerRunning = false;
             // The gift loop runs from now on, following pause and resume.
             if (viewingTimer != null) {
              // Starts the gift loop only if setupListeners created it, that is, when transparency
              // is enabled.
              viewingTimer.start();
             }
             IxdaTraTimerPendantView.this.setAlpha(1f);
             IxdaTraTimerPendantView.this.setOnClickListener(new OnClickListener() {
              @Override
              public void onClick(View view) {
               // A click claims the reward once; after that it waits for a true TimerBooleanState
               // to clear rewardTriggered. It is ignored when no tasks remain or no completion
               // callback is set.
               if (rewardTriggered || residualTaskCount <= 0 || completionCallback == null) {
                return;
               }
               rewardTriggered = true;
               tryPreloadAd();
               completionCallback.onResult(null, 0, null);
               IxdaTraTimerPendantView.this.logStatus();
              }
             });
             if (completionCallback != null && !rewardTriggered) {// 避免重复触发
              Context context = getContext();
              // With frequency limiting on, the automatic claim happens only the first time ever:
              // the stored flag defaults to true, is written false on that first completion, and
              // later completions just wait for a click.
              if (config.getTimerFrequencyEnable()
                      && !SPUtils.getInstance(context).getBoolean("is_timer_first_complete", true)) {
               Logger.d("IxdaTraTimerPendantView", "timer task done, not show red packet.");
              } else {
               rewardTriggered = true;
               if (config.getTimerFrequencyEnable()) {
                SPUtils.getInstance(context).put("is_timer_first_complete", false);
               }
               tryPreloadAd();
               completionCallback.onResult(null, 0, null);
               Logger.d("IxdaTraTimerPendantView", "timer done, callback.");
              }
             }
            }
           }
          });
  countDownTimer.start();
  // Set after start so the countdown's first tick already sees a running timer in tryPreloadAd.
  timerRunning = true;

  if (config.getTransparencyEnable()) {
   // The gift loop is created only now, so it exists only for transparent pendants that have been
   // started.
   setupListeners();
  }

  return true;
 }

 private Animator createRotationAnimator() {
  // Swings the text container between +10 and -10 degrees twice and back to 0 within one second.
  ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(textContainer, View.ROTATION,
          0f, 10f, 0f, -10f, 0f, 10f, 0f, -10f, 0f).setDuration(1000); // 总时长1秒

  AnimatorSet animatorSet = new AnimatorSet();
  animatorSet.playTogether(rotationAnimator);
  return animatorSet;
 }

 private void initViews() {
  // Inflates with this view as the attached parent, so the findViewById calls below resolve inside
  // the inflated layout.
  LayoutInflater.from(getContext()).inflate(R.layout.view_short_play_pendant, this, true);

  circleProgress = findViewById(R.id.circle_progress);
  durationText = findViewById(R.id.textview_view_duration);
  textContainer = findViewById(R.id.textview_container);
  reflectView = findViewById(R.id.reflect);
  // 判断一下之后再透明度设置
  if (config.getTransparencyEnable()) {
   IxdaTraTimerPendantView.this.setAlpha(0.7F);
  }

  if (model != null) {
   // No remaining times shows the ended state with an empty ring instead of a countdown hint.
   if (model.getRemainingTimes() <= 0) {
    circleProgress.setProgress(0f);
    durationText.setText(R.string.red_packet_view_duration_hint_1);
    durationText.setBackground(getContext().getResources().getDrawable(R.drawable.alralin_pendant_bg_end));
    durationText.setTextColor(Color.WHITE);
    timerFinished = false;
   } else {
    continuousViewingDuration = 0;
    timerFinished = false;
    // The ring's maximum is the task length in seconds, matching the second values that onTick
    // passes to setProgress.
    circleProgress.setMaxProgress(videoViewingDuration);
    durationText.setText(getResources()
            .getString(R.string.red_packet_view_duration_hint, String.valueOf(videoViewingDuration)));
    durationText.setBackground(getContext().getResources().getDrawable(R.drawable.alralin_pendant_bg_not_enough));
    durationText.setTextColor(Color.parseColor("#C35C21"));

   }
  }
  // Exposure logging is hooked up once per bind, and the status is read when the view is actually
  // seen.
  logExposure(this);
  reflectView.setRoundRadius(UIUtils.dip2Px(getContext(), 6));
  // Drives the reflection sweep from 0 to 1 over 1.2 seconds; onShine starts it.
  progressAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(1200);
  progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
   @Override
   public void onAnimationUpdate(ValueAnimator valueAnimator) {
    reflectView.setProgress((float) (valueAnimator.getAnimatedValue()));
    reflectView.invalidate();
   }
  });
 }

 /**
  * Redraws for new task data: no remaining tasks shows the ended state, otherwise it resets the
  * countdown and progress to zero and shows the model's interval as the hint.
  */
 private void updateUi() {
  if (config.getTransparencyEnable()) {
   IxdaTraTimerPendantView.this.setAlpha(0.7F);
  }
  if (residualTaskCount <= 0) {
   circleProgress.setProgress(0f);
   durationText.setText(R.string.red_packet_view_duration_hint_1);
   durationText.setBackground(getContext().getResources().getDrawable(R.drawable.alralin_pendant_bg_end));
   durationText.setTextColor(Color.WHITE);
   timerFinished = false;
  } else {
   durationText.setText(getResources()
           .getString(R.string.red_packet_view_duration_hint, String.valueOf(model.getInterval())));
   durationText.setBackground(getContext().getResources().getDrawable(R.drawable.alralin_pendant_bg_not_enough));
   durationText.setTextColor(Color.parseColor("#C35C21"));
   circleProgress.setMaxProgress(videoViewingDuration);
   continuousViewingDuration = 0;
   if (countDownTimer != null) {
    // Resetting keeps the existing countdown object, so a running timer keeps running from its
    // full length.
    countDownTimer.reset();
   }
   timerFinished = false;
   circleProgress.setProgress(continuousViewingDuration);
  }
 }

 @Override
 public void onShine() {
  // The sweep plays only once watched seconds equal the total, which onFinish sets, so the shine
  // marks a claimable reward.
  if (continuousViewingDuration == videoViewingDuration) {
   if (progressAnimator != null) {
    progressAnimator.start();
   }
  }
 }

 @Override
 public View getView() {
  return this;
 }

 @NotNull
 @Override
 public String getPendantName() {
  return "time";
 }

 @NotNull
 @Override
 public LogHelper.WidgetStatus getPendantStatus() {
  // Checked in order: no tasks left means done, a full countdown means receive, anything else is
  // ongoing.
  if (residualTaskCount <= 0) {
   return LogHelper.WidgetStatus.done;
  }

  if (continuousViewingDuration >= videoViewingDuration) {
   return LogHelper.WidgetStatus.receive;
  }

  return LogHelper.WidgetStatus.ongoing;
 }

 @Nullable
 @Override
 public JSONObject getPendantLogExtra() {
  return null;
 }

 public void logExposure(@NotNull View view) {
  // The callback runs when the tracker reports this view as exposed and logs a show event with the
  // current status.
  ExposureTracker.INSTANCE.observeExposure(this, new Function0() {
   public Unit onExposed() {
    LogHelper.INSTANCE.logShow(IxdaTraTimerPendantView.this.getPendantName(), IxdaTraTimerPendantView.this.getPendantStatus(), null);
    return Unit.INSTANCE;
   }

   @Override
   public Object invoke() {
    return onExposed();
   }
  });
 }

 public void logStatus() {
  // Logs the pendant name and current status; the finished-state click calls this after claiming.
  LogHelper.INSTANCE.logClick(getPendantName(), getPendantStatus(), null);
 }

 public void bind(TimerRedPacketModel model, TimerPendantConfig config) {
  this.model = model;
  this.config = config;
  // Seeds the remaining count from the model; later TimerIntHolder events overwrite it.
  residualTaskCount = model.getRemainingTimes();
  // A positive configured total duration wins; otherwise the model's interval is the task length
  // in seconds.
  videoViewingDuration = this.config.getTotalDuration() > 0 ? this.config.getTotalDuration() : this.model.getInterval();

  Logger.d("IxdaTraTimerPendantView", "init, model = " + model + ", mResidualTaskCount = " + residualTaskCount);
  // Must come last because initViews reads config, model and videoViewingDuration set above.
  initViews();
 }
}
