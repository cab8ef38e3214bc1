/*
 * Counts down the splash screen in 100 ms ticks. It shows the interstitial as soon as AdHolder has
 * one loaded, or when the time runs out.
 */
package app.base;

import android.os.CountDownTimer;

import app.ads.AdHolder;

import com.obbetro.ibnekathir.english.SplashActivity;

public final class SplashTimer extends CountDownTimer {
    public final SplashActivity activity;

    public SplashTimer(SplashActivity splashActivity, long j) {
        super(j, 100L);
        this.activity = splashActivity;
    }

    @Override
    public void onTick(long j) {
        if (AdHolder.interstitialAd != null) {
            // Cancelling the activity's splashTimer stops further ticks and onFinish when it is
            // this timer.
            CountDownTimer countDownTimer = this.activity.splashTimer;
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            SplashActivity.showInterstitialAd(this.activity);
        }
    }

    @Override
    public void onFinish() {
        // This is reached when no ad appeared in time. interstitialAd may still be null here.
        SplashActivity.showInterstitialAd(this.activity);
    }
}
