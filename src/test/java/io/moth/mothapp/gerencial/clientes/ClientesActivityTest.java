/*
 * Seeds a card credit and a client tied to comanda 1, then edits the client's name from the list
 * and checks both the screen and the record the service holds.
 */
package io.moth.mothapp.gerencial.clientes;

import org.junit.Test;

import io.moth.mothapp.R;
import io.moth.mothapp.gerencial.GerencialTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ClientesActivityTest extends GerencialTestBase {

    /** The list, then Editar: the masked fields come back as digits and the client's credit is kept. */
    @Test
    public void editaClienteMantendoCredito() {
        login("evento");
        // Card c1 gets 50; a new card also pays 5.00 for the card itself, leaving the 45.0 credit
        // checked at the end.
        credito("c1", 50.0, 0);
        ws(1, "clientes/save", "cliente", "{\"idCliente\":0,\"nome\":\"Ana\",\"email\":\"ana@moth.io\",\"cpf\":\"12345678901\","
                + "\"celular\":\"11988887777\"}", "idComanda", "1");
        ClientesActivity a = start(ClientesActivity.class, null);

        escolhe(a.rvClientes, "Ana", 0);
        assertEquals("123.456.789-01", texto(R.id.txtCpfCliente));
        digita(R.id.txtNomeCliente, "Ana Souza");
        ok("Cliente Alterado(a).");
        assertTrue(textos(a.rvClientes).contains("|Ana Souza|"));
        // The stored CPF and phone must be raw digits, not the masked text the dialog shows.
        String lista = ws(1, "clientes/list");
        assertTrue(lista, lista.contains("\"cpf\":\"12345678901\"") && lista.contains("\"celular\":\"11988887777\""));
        assertTrue(lista, lista.contains("\"valor\":45.0"));
    }
}
