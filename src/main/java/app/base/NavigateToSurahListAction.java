package app.base;

import android.content.Intent;

import com.obbetro.ibnekathir.english.SplashActivity;
import com.obbetro.ibnekathir.english.Obbetro_Surah_List;

public final class NavigateToSurahListAction extends c9.f_2 implements b9.a_2 {
    public final SplashActivity activity;

    public NavigateToSurahListAction(SplashActivity splashActivity) {
        super(0);
        this.activity = splashActivity;
    }

    /**
     * Finishes the splash after starting the surah list, so Back does not return to it. Always
     * returns t8.k_2.a.
     */
    @Override
    public Object a() {
        this.activity.startActivity(new Intent(this.activity, Obbetro_Surah_List.class));
        this.activity.finish();
        return t8.k_2.a;
    }
}
