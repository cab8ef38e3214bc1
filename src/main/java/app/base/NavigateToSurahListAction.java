package app.base;

import android.content.Intent;

import com.obbetro.ibnekathir.english.SplashActivity;
import com.obbetro.ibnekathir.english.Obbetro_Surah_List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NavigateToSurahListAction extends Lambda<Unit> implements Function0<Unit> {
    public final SplashActivity activity;

    public NavigateToSurahListAction(SplashActivity splashActivity) {
        super(0);
        this.activity = splashActivity;
    }

    /**
     * Finishes the splash after starting the surah list, so Back does not return to it. Always
     * returns Unit.
     */
    @Override
    public Unit invoke() {
        this.activity.startActivity(new Intent(this.activity, Obbetro_Surah_List.class));
        this.activity.finish();
        return Unit.INSTANCE;
    }
}
