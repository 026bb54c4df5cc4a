package com.zalvevex.android.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ImageView;

import com.zalvevex.android.R;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.CacheProvider;
import unnamed.CacheStore;

public class StandinsScratchTest extends AppTest {
    @Test
    public void image() throws Exception {
        server.files.put("p1.png", Files.readAllBytes(Paths.get("src/main/res/drawable/oval.png")));
        Context app = RuntimeEnvironment.getApplication();
        ImageView iv = new ImageView(app);
        CacheProvider.with(iv).placeholder(R.drawable.background_green).error(R.drawable.mimi_home_logo).load("http://pictures.service.example/p1.png");
        assertEquals(R.drawable.background_green, shadowOf(iv.getDrawable()).getCreatedFromResId());
        settle();
        System.out.println("DRAWABLE " + iv.getDrawable());
        assertTrue(iv.getDrawable() instanceof BitmapDrawable);
        CacheStore store = CacheProvider.getInstance(app).getStore();
        System.out.println("FILES " + java.util.Arrays.toString(store.cacheDir.listFiles()));
        assertEquals(1, store.cacheDir.listFiles().length);
        ImageView iv2 = new ImageView(app);
        CacheProvider.load(iv2).placeholder(R.drawable.background_green).error(R.drawable.mimi_home_logo).load("http://pictures.service.example/missing.png");
        settle();
        assertEquals(R.drawable.mimi_home_logo, shadowOf(iv2.getDrawable()).getCreatedFromResId());
        ImageView iv3 = new ImageView(app);
        CacheProvider.load(iv3).placeholder(R.drawable.background_green).error(R.drawable.mimi_home_logo).load(null);
        assertEquals(R.drawable.mimi_home_logo, shadowOf(iv3.getDrawable()).getCreatedFromResId());
        store.sizeLimiter.setMaxBytes(-1L);
        assertEquals(0, store.cacheDir.listFiles().length);
    }

    @Test
    public void location() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        System.out.println("ENABLED " + lm.getProviders(true) + " mode " + android.provider.Settings.Secure.getInt(app.getContentResolver(), android.provider.Settings.Secure.LOCATION_MODE, -5));
        StandInServer_user();
        PictureViewActivity a = Robolectric.buildActivity(PictureViewActivity.class).setup().get();
        settle();
        System.out.println("LAST " + server.lastRequest);
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(48.5); l.setLongitude(2.25); l.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(l);
        settle();
        GlobalState gs = (GlobalState) app;
        System.out.println("GS " + gs.latitude + "," + gs.longitude + " LAST " + server.lastRequest);
        assertEquals(48.5, gs.latitude, 0.0);
    }

    private void StandInServer_user() { signedIn("a@b.example", "secret1", "alice"); }
}
