package com.braranor.wallpaper;

import app.pictorial.CardData;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

public class LaunchTest extends AppTest {
    @Test
    public void launchIntentShowsTheTenBundledCards() throws Exception {
        ActivityController<PictorialActivity> c = start(launchIntent("lockscreen", 0, 1));
        PictorialActivity activity = c.get();
        await(() -> activity.pictorialView.adapter.items.size() == 10);
        for (int i = 0; i < 10; i++) {
            CardData card = (CardData) activity.pictorialView.adapter.items.get(i);
            assertEquals(String.valueOf(i + 1), card.getPic());
        }
    }
}
