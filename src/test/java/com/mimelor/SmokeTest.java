package com.mimelor;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void mainStarts() {
        AcMain main = Robolectric.buildActivity(AcMain.class).setup().get();
        assertNotNull(main.findViewById(R.id.play_layout));
    }
}
