package io.moth.mothapp.splash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import io.moth.mothapp.login.LoginActivity;
import io.moth.mothapp.main.MainActivity;

/**
 * Launcher: a logged-in employee (pref idFuncionario > 0) goes to the main screen, anyone else to the login.
 */
public class Splash extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int idFuncionario = getSharedPreferences("idFuncionario", Context.MODE_PRIVATE).getInt("idFuncionario", 0);
        startActivity(new Intent(this, idFuncionario > 0 ? MainActivity.class : LoginActivity.class));
        finish();
    }
}
