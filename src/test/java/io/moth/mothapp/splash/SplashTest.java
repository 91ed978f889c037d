package io.moth.mothapp.splash;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import io.moth.mothapp.AppTestBase;
import io.moth.mothapp.login.LoginActivity;
import io.moth.mothapp.main.MainActivity;

public class SplashTest extends AppTestBase {

    // Nobody logged in -> Login; an employee logged in -> Main; Splash closes either way.
    @Test
    public void startRoutesToLoginOrMain() {
        Splash splash = start(Splash.class, null);
        aberta(splash, LoginActivity.class);
        assertTrue(splash.isFinishing());

        login("evento");
        splash = start(Splash.class, null);
        aberta(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
    }
}
