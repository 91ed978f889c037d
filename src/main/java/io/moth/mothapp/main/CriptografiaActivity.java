/*
 * Shows a screen for the AESEncyption helper. One button fills a list with encrypted strings built
 * from a fixed prefix and the numbers 22 to 150, and another decrypts the text in the field and
 * writes the result back into it. Any exception from either call is shown as a long toast with its
 * message.
 */
package io.moth.mothapp.main;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import io.moth.mothapp.R;
import io.moth.mothapp.uteis.AESEncyption;

import java.util.ArrayList;
import java.util.List;

public class CriptografiaActivity extends AppCompatActivity{

    EditText txtCriptografia;
    Button btnCriptografar, btnDescriptografar;
    ListView lvCripto;
    List<String> cripto;
    ArrayAdapter adapter;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activitycriptografia);

        findViews();

        events();

    }

    private void findViews(){
        txtCriptografia = (EditText) findViewById(R.id.txtCriptografia);
        btnCriptografar = (Button) findViewById(R.id.btnCriptografar);
        btnDescriptografar = (Button) findViewById(R.id.btnDescriptografar);
        lvCripto = (ListView) findViewById(R.id.lvListaCripto);
    }

    private void events(){
        btnCriptografar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    cripto = new ArrayList<String>();

                    // Inclusive bounds give 129 entries; i = 22 encrypts the prefix followed by
                    // "22@". Each click builds a new list and adapter, replacing the earlier ones.
                    for (Integer i = 22; i <= 150; i++){
                        cripto.add(AESEncyption.encrypt("C0m@nd@M0th@" + i.toString() + "@"));
                    }

                    adapter = new ArrayAdapter(CriptografiaActivity.this, android.R.layout.simple_list_item_1, cripto);
                    lvCripto.setAdapter(adapter);

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });

        btnDescriptografar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    String descriptografia = AESEncyption.decrypt(txtCriptografia.getText().toString());
                    // The field's text is replaced by the plain result, so a second press tries to
                    // decrypt that output.
                    txtCriptografia.setText(descriptografia);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
