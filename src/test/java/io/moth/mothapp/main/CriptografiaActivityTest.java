/*
 * Checks the comanda code screen. Criptografar fills a list with one encrypted code per comanda.
 * Descriptografar replaces the text field with the decrypted form of a pasted code.
 */
package io.moth.mothapp.main;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

import io.moth.mothapp.AppTestBase;
import io.moth.mothapp.R;
import io.moth.mothapp.uteis.AESEncyption;

public class CriptografiaActivityTest extends AppTestBase {

    // Codes for comandas 22..150, and a pasted code decrypted back.
    @Test
    public void listsCodesAndDecryptsOne() throws Exception {
        CriptografiaActivity tela = start(CriptografiaActivity.class, null);
        tela.findViewById(R.id.btnCriptografar).performClick();
        ListView lista = tela.findViewById(R.id.lvListaCripto);
        // 129 rows are the comandas 22 through 150 inclusive (150 − 22 + 1).
        assertEquals(129, lista.getAdapter().getCount());
        String primeiro = (String) lista.getAdapter().getItem(0);
        // The list is in ascending order: index 128 holds comanda 150, so index 0 holds comanda
        // 22.
        assertEquals("C0m@nd@M0th@150@", AESEncyption.decrypt((String) lista.getAdapter().getItem(128)));

        EditText txt = tela.findViewById(R.id.txtCriptografia);
        txt.setText(primeiro);
        tela.findViewById(R.id.btnDescriptografar).performClick();
        // The decrypted text overwrites the encrypted code that was typed into the same field.
        assertEquals("C0m@nd@M0th@22@", txt.getText().toString());
    }
}
