package io.moth.mothapp.uteis;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Input mask for an EditText: '#' takes one digit, any other mask character is put in as the digits
 * reach it, e.g. "###.###.###-##". Text set with setText is formatted the same way.
 */
public class MaskEditUtil {

    public static TextWatcher mask(final EditText editText, final String mask) {
        return new TextWatcher() {
            private boolean isUpdating;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isUpdating) {
                    return;
                }
                String digitos = s.toString().replaceAll("[^0-9]", "");
                StringBuilder formatado = new StringBuilder();
                int i = 0;
                for (char m : mask.toCharArray()) {
                    if (i >= digitos.length()) {
                        break;
                    }
                    formatado.append(m == '#' ? digitos.charAt(i++) : m);
                }
                isUpdating = true;
                editText.setText(formatado);
                editText.setSelection(formatado.length());
                isUpdating = false;
            }
        };
    }
}
