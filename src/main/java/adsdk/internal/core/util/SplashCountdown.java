/*
 * Counts whole seconds on the main looper: the first start reports the starting value at once, and
 * each tick after that reports one less. Ticks are posted at absolute uptime instants kept in
 * tickDueAt. pause adds the elapsed run to runMillis and saves the time left to the next tick, and
 * start resumes from that saved delay. Whichever limit comes first ends the count with onFinish:
 * the count reaching zero, or runMillis reaching maxMillis.
 */
package adsdk.internal.core.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 开屏倒计时：在主线程每秒回调一次剩余秒数（从 seconds 开始），到 0 时回调 onFinish。
 * maxMillis 限制倒计时总的运行时长（暂停的时间不计入）。
 */
public class SplashCountdown {
    public interface TickListener {
        void onTick(int secondsLeft);

        void onFinish();
    }

    public int secondsLeft;
    public long maxMillis;
    public TickListener listener;
    public long runMillis = 0;
    public long nextTickDelay = 1000;
    public long resumedAt;
    public long tickDueAt;
    public boolean started = false;
    public boolean running = false;
    public boolean finished = false;
    public final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            runMillis += now - resumedAt;
            resumedAt = now;
            secondsLeft--;
            // Example: with 5 seconds and maxMillis 3500, ticks at 1000, 2000 and 3000 report 4, 3
            // and 2. The next tick is capped to 3500, where runMillis hits the limit, so onFinish
            // follows without a tick.
            if (secondsLeft <= 0 || runMillis >= maxMillis) {
                finish();
            } else {
                // 下一秒从本次应到的时间算起，避免延迟累积
                long nextDueAt = tickDueAt + 1000;
                listener.onTick(secondsLeft);
                schedule(nextDueAt);
            }
        }
    };

    public SplashCountdown(int seconds, long maxMillis, TickListener listener) {
        this.secondsLeft = seconds;
        this.maxMillis = maxMillis;
        this.listener = listener;
    }

    /**
     * 开始，暂停后调用则继续
     */
    public void start() {
        if (running || finished) {
            return;
        }
        running = true;
        resumedAt = SystemClock.uptimeMillis();
        if (!started) {
            started = true;
            // A non-positive count or limit finishes on the first start without any tick.
            if (secondsLeft <= 0 || maxMillis <= 0) {
                finish();
                return;
            }
            listener.onTick(secondsLeft);
        }
        schedule(resumedAt + nextTickDelay);
    }

    public void pause() {
        if (!running) {
            return;
        }
        running = false;
        handler.removeCallbacks(tick);
        long now = SystemClock.uptimeMillis();
        runMillis += now - resumedAt;
        // The saved delay is the time still left until the due tick, floored at zero; start adds
        // it to the resume time.
        nextTickDelay = Math.max(0, tickDueAt - now);
    }

    /**
     * 取消，不再回调
     */
    public void cancel() {
        running = false;
        finished = true;
        handler.removeCallbacks(tick);
    }

    private void schedule(long dueAt) {
        // The due time is never later than the instant at which the remaining run budget is used
        // up.
        tickDueAt = Math.min(dueAt, resumedAt + maxMillis - runMillis);
        handler.postAtTime(tick, tickDueAt);
    }

    private void finish() {
        running = false;
        finished = true;
        listener.onFinish();
    }
}
