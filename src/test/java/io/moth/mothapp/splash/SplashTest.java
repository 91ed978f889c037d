package io.moth.mothapp.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import io.moth.mothapp.AppTestBase;
import io.moth.mothapp.login.LoginActivity;
import io.moth.mothapp.main.MainActivity;

public class SplashTest extends AppTestBase {

    // Job 1: nobody logged in -> Login; an employee logged in -> Main; Splash closes either way.
    @Test
    public void startRoutesToLoginOrMain() {
        Splash splash = start(Splash.class, null);
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        login("evento");
        splash = start(Splash.class, null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
